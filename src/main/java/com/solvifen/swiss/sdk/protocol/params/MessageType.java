/*
 * Message ids written big-endian into frame bytes 15 and 16. The numbers have gaps, such as 4 and
 * 6, so the id comes from getValue and never from ordinal(). For example, AUDIO_END is 5, although
 * its ordinal is 4.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Message ids of the device protocol (frame bytes 15-16).
 */
public enum MessageType {
    DFU_BEGIN(0),
    DFU_DATA(1),
    DFU_END(2),
    AUDIO_BEGIN(3),
    AUDIO_END(5),
    MIC_PARAM(12),
    SPK_PARAM(13),
    MONITOR(14),
    AGC_PARAM(15),
    ANS_PARAM(16),
    EFFECT_PARAM(17),
    EXTEND_PARAMTERS(18),
    NTP_SYNC(20),
    NTP_DELAY_RESP(22),
    NTP_DELAY_RESP_FINAL(23),
    SN_AUTH_RESPONSE(25);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
