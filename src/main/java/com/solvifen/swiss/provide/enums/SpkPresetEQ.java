/*
 * Wraps the int the EQ command takes; getValue returns it as declared.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Speaker preset EQ (cmd 51).
 */
public enum SpkPresetEQ {
    ;

    private final int value;

    SpkPresetEQ(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
