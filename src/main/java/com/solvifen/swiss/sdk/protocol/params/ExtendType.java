/*
 * Parameter ids for EXTEND_PARAMTERS messages; LED_PATTERN is the only one, with id 0.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of EXTEND_PARAMTERS.
 */
public enum ExtendType {
    LED_PATTERN(0);

    private final int value;

    ExtendType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
