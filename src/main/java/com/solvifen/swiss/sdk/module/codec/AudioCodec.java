/*
 * Contract for the decoder stage: configure the format, choose a codec, feed payloads, then reset
 * to release native decoder state.
 */
package com.solvifen.swiss.sdk.module.codec;

import com.solvifen.swiss.jni.AudioCodecType;

/**
 * Decodes the device's audio payload to 16-bit PCM.
 */
public interface AudioCodec {
    void configure(int sampleRate, int channels);

    void setCodecType(AudioCodecType type, int companyCodec);

    byte[] process(byte[] payload);

    void reset();
}
