/*
 * Static audio helpers: claiming or releasing audio focus, reading a recording's length, and
 * converting 16-bit PCM between byte and short form. The channel methods treat byte arrays as
 * stereo frames of four bytes, with two little-endian bytes for the left channel followed by two
 * for the right, and they swap, split or merge those channels.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;

/**
 * 关于音频处理的工具类
 */

public class AudioUtil {

    /**
     * 根据当前处于任何模式停用播放音乐和录音等
     *
     * @param shutDown true 关闭 false 开启
     */
    public static boolean muteAudioFocus(Context context, boolean shutDown) {
        // Returns false without touching AudioManager for a null context, for API level 7 or
        // lower, or when any exception is thrown; otherwise it reports whether the request or
        // abandon call was granted.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= 7) {
            //2.1以下不介入
            return false;
        }
        boolean granted = false;
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (shutDown) {
                int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                granted = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            } else {
                int result = am.abandonAudioFocus(null);
                granted = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    /**
     * 获得录音时间
     */
    public static int getRingDuring(String filePath) {
        // Duration in milliseconds as MediaPlayer reports it; an IOException leaves 0, and the
        // finally block releases the player on every path.
        int ringDuring = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            ringDuring = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return ringDuring;
    }

    /**
     * byte 转为 short
     *
     * @param data byte值
     * @return short 值
     */
    public static short[] byteToShort(byte[] data) {
        // Little-endian, so bytes 0x34, 0x12 give 0x1234; the & 0xff masks stop sign extension,
        // and an odd trailing byte is dropped by the integer halving.
        short[] shortData = new short[data.length / 2];
        for (int i = 0; i < shortData.length; i++) {
            int MSB = 0xff;
            shortData[i] = (short) ((data[2 * i + 0] & MSB) | ((data[2 * i + 1] & MSB) << 8));
        }
        return shortData;
    }


    /**
     * short 转为 byte
     *
     * @param data short值
     * @return byte 值
     */
    public static byte[] shortToByte(short[] data) {
        byte[] byteData = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Inverse of byteToShort: the low byte comes first, so 0x1234 becomes 0x34, 0x12.
            byteData[i * 2 + 0] = (byte) (data[i] & 0xff);
            byteData[i * 2 + 1] = (byte) ((data[i] & 0xff00) >> 8);
        }
        return byteData;
    }

    // 数据反转
    public static byte[] swapData(byte[] data) {
        // Works in place and returns the same array: [L0, L1, R0, R1] becomes [R0, R1, L0, L1].
        // Each pass reads four bytes, so the length must be a multiple of 4.
        if (data == null || data.length == 0)
            return null;
        byte tempLeftChannelLow;
        byte tempLeftChannelHigh;
        int temp = 0;
        for (int i = 0; i < data.length; ) {
            tempLeftChannelLow = data[i++];
            tempLeftChannelHigh = data[i++];

            data[temp++] = data[i++];
            data[temp++] = data[i++];

            data[temp++] = tempLeftChannelLow;
            data[temp++] = tempLeftChannelHigh;
        }
        return data;
    }

    /**
     * 数据拆分 0 左声道 1 右声道
     */
    public static byte[] splitData(byte[] data, int channel) {
        if (data == null || data.length == 0)
            return null;
        // Keeps two bytes of every four-byte frame: channel 0 keeps the first pair, 1 keeps the
        // second, and any other value returns null.
        byte[] dest = new byte[data.length / 2];
        int count = 0;
        if (channel == 0) {
            for (int i = 0; i < data.length; ) {
                byte first = data[i++];
                byte second = data[i++];
                dest[count++] = first;
                dest[count++] = second;
                i++;
                i++;
            }
        } else if (channel == 1) {
            for (int i = 0; i < data.length; ) {
                byte first = data[i++];
                byte second = data[i++];
                dest[count++] = data[i++];
                dest[count++] = data[i++];
            }
        } else {
            return null;
        }
        return dest;
    }

    public static byte[] mergeData(byte[] datal, byte[] datar) {
        if (datal == null || datal.length <= 0) {
            return null;
        }
        if (datar == null || datar.length <= 0) {
            return null;
        }
        // Inverse of splitData: each frame takes two bytes from each input, so both inputs need
        // the same even length; two 4-byte inputs give one 8-byte output.
        byte[] dest = new byte[datal.length + datar.length];
        int l = 0;
        int r = 0;
        for (int i = 0; i < dest.length; ) {
            dest[i++] = datal[l++];
            dest[i++] = datal[l++];
            dest[i++] = datar[r++];
            dest[i++] = datar[r++];
        }
        return dest;
    }
}
