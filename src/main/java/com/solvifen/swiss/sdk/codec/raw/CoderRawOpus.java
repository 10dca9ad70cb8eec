/*
 * Forwards init and close calls to CodecOpus and wraps encode and decode in fixed-size buffers.
 * Each result is trimmed to the length the codec reports.
 */
package com.solvifen.swiss.sdk.codec.raw;

import com.solvifen.swiss.sdk.codec.CodecOpus;

import java.util.Arrays;

/**
 * CELT through CodecOpus. BlueOutputDevice passes the rate first and the channel count second,
 * the order CodecOpus takes.
 */
public class CoderRawOpus implements ICoderRaw {

    /** Largest packet: 120 ms of 48 kHz stereo 16-bit PCM. */
    private static final int MAX_PCM = 5760 * 2 * 2;

    @Override
    public int initEncode(int sampleRate, int channelCount, int bitrate, int complexity, int frameSize) {
        return CodecOpus.initEncode(sampleRate, channelCount, bitrate, complexity, frameSize);
    }

    @Override
    public int initDecode(int sampleRate, int channelCount, int frameSize) {
        return CodecOpus.initDecode(sampleRate, channelCount, frameSize);
    }

    @Override
    public void initData() {
    }

    @Override
    public byte[] encode(byte[] in) {
        // 4000 bytes bound one encoded packet; a result of 0 or a negative code becomes null.
        byte[] out = new byte[4000];
        int n = CodecOpus.encode(in, in.length, out);
        return n > 0 ? Arrays.copyOf(out, n) : null;
    }

    @Override
    public byte[] decode(byte[] in) {
        // Sized so any single decode fits: 23040 bytes, which the copy then trims to the decoded
        // length.
        byte[] out = new byte[MAX_PCM];
        int n = CodecOpus.decode(in, in.length, out);
        return n > 0 ? Arrays.copyOf(out, n) : null;
    }

    @Override
    public void closeEncode() {
        CodecOpus.closeEncode();
    }

    @Override
    public void closeDecode() {
        CodecOpus.closeDecode();
    }
}
