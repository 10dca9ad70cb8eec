/*
 * Contract for an audio source: init it with a sample rate and channel count, then start it, read
 * or write raw byte blocks, adjust parameters, stop it and destroy it. A nested listener receives
 * device name, battery level and record-button events.
 */
package com.solvifen.alaya.audio.device;

import android.content.Context;

import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.enums.ParamValue;

public interface IAudioDevice {


    interface AudioDeviceListener {
        void deviceState(String name);

        void deviceBattery(int batteryLevel);

        void onRecordButton();
    }

    String getDeviceType();

    void setAudioDeviceListener(AudioDeviceListener listener);

    boolean init(Context context, int sampleRate, int channelCount);

    DeviceInfo getVersionInfo();

    int getSampleRate();

    int getChannelConfig();

    void start();

    byte[] read();

    void write(byte[] data);

    void setParameters(int key, int value);

    void setParameters(int key, ParamValue... value);

    void stop();

    void destroy();

    boolean state();
}
