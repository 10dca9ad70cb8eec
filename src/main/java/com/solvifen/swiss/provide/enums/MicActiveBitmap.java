/*
 * Wraps the int bitmap that SwissDeviceApiImpl.setMicActive sends unchanged as parameter 99.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Active microphone bitmap (cmd 99).
 */
public enum MicActiveBitmap {
    ;

    private final int value;

    MicActiveBitmap(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
