/*
 * Contract for a byte-array audio codec: set it up with initEncode or initDecode, convert data
 * with encode or decode, then release it with the close methods.
 */
package com.solvifen.swiss.sdk.codec.raw;

public interface ICoderRaw {

    int initEncode(int channelCount, int sampleRate, int bitrate, int complexity, int frameSize);

    int initDecode(int channelCount, int sampleRate, int frameSize);

    void initData();

    byte[] encode(byte[] in);

    byte[] decode(byte[] in);

    void closeEncode();

    void closeDecode();
}
