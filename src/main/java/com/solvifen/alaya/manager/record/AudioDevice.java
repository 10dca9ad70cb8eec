/*
 * Microphone capture device that reads stereo 16-bit PCM at the shared 44100 Hz rate. The
 * AudioRecord is static, so every AudioDevice instance uses the same one until release() clears
 * it. read blocks until one 4096-byte buffer is full and returns the same array each time.
 */
package com.solvifen.alaya.manager.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音机
 *
 */

public class AudioDevice implements IDevice {

    private static final int BUF_LEN = 4096;
    /**
     * Static and created only when null, so a new AudioDevice reuses a recorder another instance
     * opened. release() nulls it, so the next construction builds a fresh one.
     */
    private static AudioRecord audioRecord;
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Reused for every read; callers get this same array, whose contents change on the next read.
     */
    private byte[] data = new byte[BUF_LEN];

    public AudioDevice() {
        if (audioRecord == null) {
            try {
                // The buffer is four times the platform minimum. A construction error is printed
                // and leaves audioRecord null, so start and stop do nothing and read returns null.
                int ans = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat, ans * 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        if (audioRecord == null) return;
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] read() {
        if (audioRecord == null) return null;
        if (data == null) data = new byte[BUF_LEN];
        // Zero-length reads are retried until all 4096 bytes are filled; an error gives null.
        for (int index = 0; index < BUF_LEN; ) {
            int num = audioRecord.read(data, index, BUF_LEN - index);
            if (num > 0) index += num;
            else if (num < 0) return null;
        }
        // 4096 bytes of 16-bit stereo is 4096 / 4 = 1024 frames, about 23 ms of sound at 44100 Hz.
        return data;
    }

    @Override
    public void stop() {
        if (audioRecord == null) return;
        try {
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Release and null run in finally, so the recorder is freed even when stop throws.
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    @Override
    public boolean isMic() {
        return true;
    }
}
