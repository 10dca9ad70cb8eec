/*
 * Decoding needs initDecode first, which calls SbcInit with the channel count, and closeDecode
 * releases it with SbcExit. The encode side keeps no codec state of its own.
 */
package com.solvifen.swiss.sdk.codec.raw;

import com.solvifen.swiss.sdk.codec.CodecSbc;

import java.util.Arrays;

/**
 * SBC through CodecSbc. BlueOutputDevice passes the rate first and the channel count second.
 */
public class CoderRawSBC implements ICoderRaw {

    private int channelCount = 2;

    @Override
    public int initEncode(int sampleRate, int channelCount, int bitrate, int complexity, int frameSize) {
        this.channelCount = channelCount;
        // Always reports success; no codec call is made.
        return 0;
    }

    @Override
    public int initDecode(int sampleRate, int channelCount, int frameSize) {
        this.channelCount = channelCount;
        CodecSbc.SbcInit(channelCount);
        return 0;
    }

    @Override
    public void initData() {
    }

    @Override
    public byte[] encode(byte[] in) {
        // The output gets the input length plus 64 bytes; a count of 0 or less becomes null.
        byte[] out = new byte[in.length + 64];
        int n = CodecSbc.SbcEncode(in, in.length, out);
        return n > 0 ? Arrays.copyOf(out, n) : null;
    }

    /**
     * PCM of the SBC frames in, or null when none decoded.
     */
    @Override
    public byte[] decode(byte[] in) {
        // At least 8192 bytes, or 32 times the input: 100 bytes in get 8192, and 500 bytes get
        // 16000.
        byte[] out = new byte[Math.max(8192, in.length * 32)];
        int n = CodecSbc.SbcDecode(in, in.length, out);
        return n > 0 ? Arrays.copyOf(out, n) : null;
    }

    @Override
    public void closeEncode() {
    }

    @Override
    public void closeDecode() {
        CodecSbc.SbcExit();
    }
}
