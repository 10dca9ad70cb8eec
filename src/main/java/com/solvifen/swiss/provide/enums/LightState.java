/*
 * The three constants select ids 19, 20 and 21; no constant here uses 18.
 */
package com.solvifen.swiss.provide.enums;

/**
 * LED pattern; the value is the command id that selects it (CommandBuilder 18-21).
 */
public enum LightState {
    CLOSE(19),
    TWINKLE(20),
    BREATHING(21);

    private final int value;

    LightState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
