package com.solvifen.swiss.sdk.codec;

public class CodecSbc {
    static {
        // Loaded when the class is first used. A missing library throws UnsatisfiedLinkError.
        System.loadLibrary("jni-sbc");
    }

    /**
     * 初始化encode
     */
    public native static void SbcInit(int channelCount);

    /**
     * 退出 encode
     */
    public native static void SbcExit();

    /**
     * SbcEncode
     *
     * @param len active,inbuf,len
     * @param in  inbuf
     * @param out Outbuf
     * @return 编码后的数据大小
     */
    public native static int SbcEncode(byte[] in, int len, byte[] out);

    /**
     * SbcDecode
     *
     * @param len active,inbuf,len
     * @param in  inbuf
     * @param out Outbuf
     * @return 解码后的数据大小
     */
    public native static int SbcDecode(byte[] in, int len, byte[] out);
}
