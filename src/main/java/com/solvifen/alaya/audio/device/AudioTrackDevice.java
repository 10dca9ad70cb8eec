/*
 * Plays 16-bit PCM through a streaming AudioTrack. play creates and starts the track once. write
 * collects incoming bytes in a direct buffer and passes them to the track in whole chunks of the
 * minimum buffer size, counting every byte passed. getCurrTime turns that count into milliseconds,
 * and close releases everything and resets the count so play can start a fresh session.
 */
package com.solvifen.alaya.audio.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AudioTack管理类
 */
public class AudioTrackDevice {
    private AudioTrack audioTrack;//播放器
    private int channelOut;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // PCM_16位

    private ByteBuffer byteBuffer;
    private byte writeBuffer[];

    /**
     * 播放的数据量
     */
    private double pcmDatalen;

    /**
     * 播放
     *
     * @param channels   通道数 单通道/双通道:1为单通道,2为双通道
     * @param sampleRate 采样率
     * @return
     */
    public int play(int channels, int sampleRate) {
        // Returns the minimum buffer size when it creates the track, or -1 when a track already
        // exists.
        int bufferSizeInBytes = -1;
        if (audioTrack == null) {

            if (channels == 1) channelOut = AudioFormat.CHANNEL_OUT_MONO;
            else if (channels == 2) channelOut = AudioFormat.CHANNEL_OUT_STEREO;
            //最小播放空间
            bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channelOut, audioFormat);

            // Both the track's buffer and the staging buffer get four times the minimum size.
            int maxJitter = bufferSizeInBytes * 4;
            //实例化AudioTrack
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelOut, audioFormat, maxJitter, AudioTrack.MODE_STREAM);

            writeBuffer = new byte[bufferSizeInBytes];
            byteBuffer = ByteBuffer.allocateDirect(maxJitter);

            audioTrack.play();

            return bufferSizeInBytes;
        }

        return bufferSizeInBytes;
    }

    /**
     * 写入数据
     *
     * @param data
     * @return
     */
    public int write(byte[] data) throws Exception {
        int lenght = data.length;
        int ret = -1;

        if (lenght > 0 && audioTrack != null && byteBuffer != null && writeBuffer != null) {
            // Appends after any leftover bytes from the previous call; if leftovers plus data
            // exceed the capacity, put throws BufferOverflowException.
            byteBuffer.put(data);

            byteBuffer.flip();
            // Writes only full chunks: with a 1000-byte chunk and 2500 bytes buffered, two chunks
            // go out and 500 bytes wait for the next call.
            while (byteBuffer.remaining() / writeBuffer.length > 0) {

                byteBuffer.get(writeBuffer);

                // ret keeps only the last chunk's result, and stays -1 when no full chunk was
                // available.
                ret = audioTrack.write(writeBuffer, 0, writeBuffer.length);

                cmpPcmDataLen(writeBuffer.length);
            }
            // Moves the unwritten remainder to the front and switches back to filling mode for the
            // next put.
            byteBuffer.compact();
        }
        return ret;
    }

    public void close() throws IOException {
        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }
        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
        if (writeBuffer != null) {
            writeBuffer = null;
        }

        // Reset so the next session's time starts from zero.
        pcmDatalen = 0;
        setPcmDatalen(0);

    }

    public double getCurrTime() {
        double currTime = 0;
        if (audioTrack != null) {
            // Bytes divided by channels and by 2 bytes per sample give frames, and frames divided
            // by the rate give seconds. For example, 176400 bytes of stereo at 44100 Hz gives
            // 44100 frames, which is 1000 ms. The time is based on bytes passed to the track, not
            // on playback the track has confirmed.
            currTime = (getPcmDatalen() / audioTrack.getChannelCount() / 2d / audioTrack.getSampleRate())*1000;
        }
        return currTime;
    }

    /**
     * 累加播放的PCM数据大小
     *
     * @param buffersize
     */
    public void cmpPcmDataLen(double buffersize) {
        pcmDatalen += buffersize;
        setPcmDatalen(pcmDatalen);

    }

    public double getPcmDatalen() {
        return pcmDatalen;
    }


    public void setPcmDatalen(double pcmDatalen) {
        this.pcmDatalen = pcmDatalen;
    }

}
