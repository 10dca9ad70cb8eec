/*
 * Parameter ids for AGC_PARAM messages; getValue gives the number sent on the wire.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of AGC_PARAM.
 */
public enum AgcParam {
    AGC_ON_OFF(0);

    private final int value;

    AgcParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
