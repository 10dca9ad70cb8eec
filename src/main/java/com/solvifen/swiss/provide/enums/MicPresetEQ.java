/*
 * Wraps the int the device command takes; getValue returns it unchanged.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Microphone preset EQ (cmd 50).
 */
public enum MicPresetEQ {
    ;

    private final int value;

    MicPresetEQ(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
