/*
 * Mutable static defaults for the device audio link: the fallback codec, the PCM sample rate and
 * channel count, and the RFCOMM service UUID used for the channel socket.
 */
package com.solvifen.swiss.sdk.internal.config;

import com.solvifen.swiss.jni.AudioCodecType;

import java.util.UUID;

/**
 * Audio format and channel of the device link.
 */
public class BluetoothConstants {
    /** Codec of the stream when AUDIO_BEGIN asks for the company codec 0. */
    public static AudioCodecType codecType = AudioCodecType.SBC;
    /**
     * These are in Hz and channels. They are not final, so any code can change them at runtime.
     */
    public static int SAMPLE_RATE = 44100;
    public static int CHANNEL_COUNT = 2;
    /** Serial port profile. */
    public static UUID RFCOMM_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
