package com.solvifen.swiss.provide.enums;

/**
 * Noise suppression level: sent to the device (cmd 15) and used as the phone-side suppression ratio.
 * The order is that of the denoise seek bars' levels 0 to 3.
 */
public enum ANSLevel {
    OFF(0), LOW(1), MIDDLE(2), HIGH(3);

    private final int value;

    ANSLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
