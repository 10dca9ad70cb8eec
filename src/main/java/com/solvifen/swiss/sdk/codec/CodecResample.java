package com.solvifen.swiss.sdk.codec;

public class CodecResample {
    static {
        // Loaded when the class is first used. A missing library fails here.
        System.loadLibrary("jni-resample");
    }

    /**
     * @param in          输入数据
     * @param inSize      输入数据的大小
     * @param out         输出数据
     */
    public native static int resample(byte[] in, int inSize, int channelFlag, byte[] out, int outReSize, int policy);

}
