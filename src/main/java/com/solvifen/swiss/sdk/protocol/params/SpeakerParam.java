/*
 * Parameter ids for SPK_PARAM. SYS_PRESET_EQ has id 3, the same as in MicParam, and the message
 * type tells them apart.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of SPK_PARAM.
 */
public enum SpeakerParam {
    SPK_VOLUME_LEFT_CHANNEL(0),
    SPK_VOLUME_RIGHT_CHANNEL(1),
    SPK_VOLUME_BOTH_CHANNEL(2),
    SYS_PRESET_EQ(3);

    private final int value;

    SpeakerParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
