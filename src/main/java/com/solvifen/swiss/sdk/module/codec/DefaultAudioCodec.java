/*
 * Decodes device audio payloads to PCM through the native SBC or Opus decoders, and records in
 * type which decoder is open. setCodecType always resets first, so at most one native decoder is
 * open at a time. process and reset are synchronized with setCodecType, so a frame never reaches a
 * decoder that is being torn down. configure must come before setCodecType, because the rate and
 * channels are read only when a decoder is initialised.
 */
package com.solvifen.swiss.sdk.module.codec;

import com.solvifen.swiss.jni.AudioCodecType;
import com.solvifen.swiss.sdk.codec.CodecOpus;
import com.solvifen.swiss.sdk.codec.CodecSbc;

import java.util.Arrays;

/**
 * SBC through CodecSbc, QCELT through CodecOpus. Without a codec type (before AUDIO_BEGIN, after
 * reset) process returns null.
 */
public class DefaultAudioCodec implements AudioCodec {

    /** Largest Opus packet: 120 ms of 48 kHz stereo 16-bit PCM. */
    private static final int OPUS_MAX_PCM = 5760 * 2 * 2;

    /**
     * These defaults equal the config BluetoothConstants values. A null type means no decoder is
     * open.
     */
    private int sampleRate = 44100;
    private int channels = 2;
    private AudioCodecType type;

    @Override
    public void configure(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    @Override
    public synchronized void setCodecType(AudioCodecType type, int companyCodec) {
        reset();
        if (type == AudioCodecType.SBC) {
            CodecSbc.SbcInit(channels);
        } else if (type == AudioCodecType.QCELT) {
            CodecOpus.initDecode(sampleRate, channels, companyCodec);
        }
        this.type = type;
    }

    @Override
    public synchronized byte[] process(byte[] payload) {
        if (type == null || payload == null || payload.length == 0) {
            return null;
        }
        int n;
        byte[] pcm;
        if (type == AudioCodecType.SBC) {
            // An SBC frame of a few bytes can carry 512 bytes of PCM.
            pcm = new byte[Math.max(8192, payload.length * 32)];
            n = CodecSbc.SbcDecode(payload, payload.length, pcm);
        } else {
            pcm = new byte[OPUS_MAX_PCM];
            n = CodecOpus.decode(payload, payload.length, pcm);
        }
        // The native call returns the PCM byte count. Zero or a negative count means nothing was
        // decoded and gives null; otherwise the copy trims the buffer to the decoded length.
        return n > 0 ? Arrays.copyOf(pcm, n) : null;
    }

    @Override
    public synchronized void reset() {
        // The native exit that matches the open decoder runs before type is cleared. With type
        // null nothing is called, so repeated resets do nothing.
        if (type == AudioCodecType.SBC) {
            CodecSbc.SbcExit();
        } else if (type == AudioCodecType.QCELT) {
            CodecOpus.closeDecode();
        }
        type = null;
    }
}
