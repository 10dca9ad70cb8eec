/*
 * Captures microphone audio as 16-bit PCM through the platform AudioRecord. The expected order is
 * init, then start, then repeated read calls, then stop or destroy; destroy releases the recorder
 * so a later init can build a new one. The state flag turns true after a successful init and false
 * on destroy. write, setParameters and the listener setter do nothing, and the version info is
 * null.
 */
package com.solvifen.alaya.audio.device;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.enums.ParamValue;

public class AudioRecordDevice implements IAudioDevice {
    private int sampleRate = 44100;// 44.1K音频采样频率
    private int channelConfig = AudioFormat.CHANNEL_IN_STEREO; // 2路声道
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // PCM_16位
    private boolean state;
    private AudioRecord audioRecord;
    /**
     * Every read fills and returns this same array, so the next read overwrites earlier contents;
     * callers that keep samples must copy them. At 16-bit stereo and 44100 Hz, 3840 bytes are 960
     * frames, about 21.8 ms.
     */
    private byte[] data = new byte[3840];//默认读3840

    public AudioRecordDevice() {
    }

    /**
     * A channel of 1 selects mono and any other value selects stereo. If a recorder already exists
     * it is kept as is and only the fields change. Returns false only when building the recorder
     * throws.
     */
    public boolean init(Context context, int sampleRateInHz, int channel) {
        if (channel == 1) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
        this.sampleRate = sampleRateInHz;
        if (audioRecord == null) {
            try {
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                // The recorder's internal buffer is four times the platform minimum for this rate,
                // channel layout and encoding.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize * 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Set even when the recorder already existed, so state() reports ready after any
        // successful call.
        this.state = true;
        return true;
    }

    public void start() {
        if (audioRecord != null) {
            try {
                // Failures such as starting an uninitialised recorder are logged and swallowed, so
                // the caller gets no failure signal.
                audioRecord.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取数据
     *
     * @return
     */
    public byte[] read() {
        final byte[] buffer = this.data;
        int lenght = buffer.length;
        if (audioRecord != null && buffer != null) {
            // A single read may return fewer bytes than asked, so this loops until the whole
            // 3840-byte array is filled or read returns an error code.
            for (int i = 0; i < lenght; ) {
                int n = audioRecord.read(buffer, i, lenght - i);
                if (n < 0) {
                    break;
                }
                i += n;
            }
        }
        // With no recorder the array comes back unchanged; after an error code, the unread tail
        // still holds bytes from the previous read.
        return this.data;
    }

    public void stop() {
        if (audioRecord != null) {
            // Unlike destroy, this call is not wrapped, so an IllegalStateException from the
            // platform reaches the caller.
            audioRecord.stop();
        }
    }

    public void destroy() {
        this.state = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so the native recorder is released and the field cleared even
                // when stop throws.
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /** The phone's microphone: stereo, no version, no parameters, no listener events. */
    @Override
    public String getDeviceType() {
        return "STEREO";
    }

    @Override
    public void setAudioDeviceListener(AudioDeviceListener listener) {
    }

    @Override
    public DeviceInfo getVersionInfo() {
        return null;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelConfig() {
        // Maps the platform constant back to a channel count: 1 for mono, 2 otherwise.
        return channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
    }

    @Override
    public void write(byte[] data) {
    }

    @Override
    public void setParameters(int key, int value) {
    }

    @Override
    public void setParameters(int key, ParamValue... value) {
    }

    @Override
    public boolean state() {
        return state;
    }
}
