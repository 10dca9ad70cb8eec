/*
 * Parameter ids for EFFECT_PARAM. The numbers skip 3, so the value, not the ordinal, is what must
 * be sent.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of EFFECT_PARAM.
 */
public enum EffectParam {
    REVB_RATIO(1),
    MUSIC_MIXER(2),
    MUSIC_DEVOCAL(4),
    DSP_SIGFLOW_BITMAP(5),
    SOUND_EFFECT(6);

    private final int value;

    EffectParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
