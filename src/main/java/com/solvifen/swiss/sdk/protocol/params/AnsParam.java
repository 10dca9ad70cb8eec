/*
 * Parameter ids for ANS_PARAM messages; getValue gives the number sent on the wire.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of ANS_PARAM.
 */
public enum AnsParam {
    ANS_ON_OFF(0);

    private final int value;

    AnsParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
