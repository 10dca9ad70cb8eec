/*
 * Declares a byte-array audio stage: configure sets codec, sample rate, channels, quality and
 * framing and returns a boolean, while the process methods return converted buffers.
 */
package com.solvifen.swiss.jni;

public interface NativeAudioProcessor {
    void reset();
    void stop();
    byte[] process(byte[] data);
    boolean configure(AudioCodecType source, int sampleRate, int channels, int quality, int frameSize, int packetFrames);
    void flush();
    void start();
    byte[] transform(byte[] data);
    byte[] processChannel(byte[] buffer, int offset, int length, int channel);
    byte[] processRange(byte[] data, int start, int count);
}
