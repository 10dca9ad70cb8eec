/*
 * With OPEN as 1 and CLOSE as 0, getValue can go straight into a parameter command.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Switch state sent as a parameter value.
 */
public enum State {
    OPEN(1),
    CLOSE(0);

    private final int value;

    State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
