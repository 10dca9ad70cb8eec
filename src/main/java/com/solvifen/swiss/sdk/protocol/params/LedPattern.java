/*
 * Values sent with the LED_PATTERN parameter; getValue gives the wire number, and INVALID is 0.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Values of LED_PATTERN.
 */
public enum LedPattern {
    INVALID(0),
    CLOSE(1),
    TWINKLE(2),
    BREATHING(3);

    private final int value;

    LedPattern(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
