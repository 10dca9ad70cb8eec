/*
 * Parameter ids 0 to 4 for MIC_PARAM; getValue gives the number written into the frame.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of MIC_PARAM.
 */
public enum MicParam {
    MIC_LEFT_CHANNEL_G(0),
    MIC_RIGHT_CHANNEL_G(1),
    MIC_BOTH_CHANNEL_G(2),
    SYS_PRESET_EQ(3),
    MIC_SPK_ACTIVEBITMAP(4);

    private final int value;

    MicParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
