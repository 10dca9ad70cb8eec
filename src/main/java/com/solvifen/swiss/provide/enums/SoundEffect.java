/*
 * Wraps the int the effect command takes; getValue returns it as declared.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Sound effect (cmd 26).
 */
public enum SoundEffect {
    ;

    private final int value;

    SoundEffect(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
