/*
 * Two constants; ordinal() and values() follow this order, SBC first.
 */
package com.solvifen.swiss.jni;

/**
 * Codec of the device's audio stream.
 */
public enum AudioCodecType {
    SBC,
    QCELT
}
