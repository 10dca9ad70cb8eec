/*
 * Only OFF (0) is defined; used as the ratio, it leaves phone-side suppression switched off.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Noise suppression level: sent to the device (cmd 15) and used as the phone-side suppression ratio.
 */
public enum ANSLevel {
    OFF(0);

    private final int value;

    ANSLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
