package com.solvifen.swiss.sdk.codec;

public class CodecOpus {
    static {
        // Loaded when the class is first used. A missing library throws UnsatisfiedLinkError at
        // that point.
        System.loadLibrary("jni-opus");
    }

    /**
     * encode
     *
     * @param input  原始数据
     * @param out    编码数据
     * @return 返回编码后的数据大小
     */
    public native static int encode(byte[] input, int len, byte[] out);

    /**
     * decode
     *
     * @param in     编码数据
     * @param inlen  编码数据量
     * @param output 原始数据
     * @return 返回原始数据的大小
     */
    public native static int decode(byte[] in, int inlen, byte[] output);

    /**
     * initEncode
     *
     * @param Fs         采样率使用
     * @param channels   通道数
     * @param samplerate 数据采样率
     */
    public native static int initEncode(int Fs, int channels, int samplerate, int complexity, int frameSize);

    /**
     * initDecode
     *
     * @param Fs         采样率使用
     * @param channels   通道数
     * @param samplerate 数据采样率
     */
    public native static int initDecode(int Fs, int channels, int samplerate);

    /**
     * closeEncode 关闭编码器
     */
    public native static void closeEncode();

    /**
     * closeDecode 关闭解码器
     */
    public native static void closeDecode();

}
