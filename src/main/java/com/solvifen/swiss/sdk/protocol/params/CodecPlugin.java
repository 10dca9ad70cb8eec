/*
 * Codec ids carried in AUDIO_BEGIN and AUDIO_END; getValue gives the wire number, 1 or 2.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Stream codec asked for in AUDIO_BEGIN / AUDIO_END.
 */
public enum CodecPlugin {
    CODEC_PLUGIN_CO_SBC(1),
    CODEC_PLUGIN_CO_QCELT(2);

    private final int value;

    CodecPlugin(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
