/*
 * Plain holder; for stereo the encoder sets 4096 and 8192 bytes.
 */
package com.solvifen.alaya.audio.coder.param;

/**
 * Buffer sizes that FdkAacCoder.initAACEncoder fills in: PCM bytes of one AAC frame and the room
 * the encoded output needs.
 */
public class AacCoderParam {
    public int maxInputByteLen;
    public int maxOutputByteLen;
}
