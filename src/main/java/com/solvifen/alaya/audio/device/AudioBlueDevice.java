/*
 * Adapts the SDK BluetoothDevice to IAudioDevice: init creates the SDK device lazily, and start,
 * read, write and parameter calls are forwarded to it while it exists. When there is no SDK
 * device, these calls do nothing or return null. An inner listener stores the reported device name
 * and passes name, battery and record-button events to the AudioDeviceListener. That listener is
 * read at event time, so it can be set before or after init. destroy releases the SDK device, so a
 * later init builds a fresh one.
 */
package com.solvifen.alaya.audio.device;

import android.content.Context;

import com.solvifen.swiss.sdk.device.BlueInputDevice;
import com.solvifen.swiss.sdk.device.BluetoothDevice;
import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.enums.ParamValue;
import com.solvifen.swiss.sdk.listener.BlueDeviceListener;

public class AudioBlueDevice implements IAudioDevice {


    /**
     * Defaults hold only until init overwrites them with the caller's rate and channel count.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;
    private String deviceName = "";
    private BluetoothDevice device;
    private AudioDeviceListener listener;
    /**
     * True from init until destroy; state() reports it without checking the SDK device itself.
     */
    private boolean deviceState;

    @Override
    public boolean init(Context context, int sampleRate, int channelCount) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        // A second init keeps the existing SDK device and its listener but still overwrites the
        // stored rate and channel count, which may then differ from what that device was built
        // with.
        if (device == null) {
            this.device = new BluetoothDevice(context, sampleRate, channelCount);
            this.device.setBluetothDeviceListener(new onBluetothDeviceListener());
        }
        this.deviceState = true;
        return true;
    }


    @Override
    public void setAudioDeviceListener(AudioDeviceListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean state() {
        return this.deviceState;
    }


    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getDeviceType() {
        return "3D";
    }

    @Override
    public int getSampleRate() {
        return this.sampleRate;
    }

    @Override
    public int getChannelConfig() {
        return this.channelCount;
    }

    @Override
    public void start() {
        if (device != null) {
            device.start();
            // A fixed parameter pair is sent right after the SDK device starts.
            device.setParameters(2, 0);
        }
    }


    @Override
    public byte[] read() {
        // Returns null before init or after destroy, so callers must handle null.
        return device != null ? device.read() : null;
    }

    @Override
    public void write(byte[] data) {
        if (device != null) {
            device.write(data);
        }
    }


    public void write(int messageId, byte[] data) {
        if (device != null) {
            device.write(messageId, data);
        }
    }

    public void setOnReceiveListener(BlueInputDevice.OnReceiveListener onReceiver) {
        if (device != null) {
            this.device.setOnReceiveListener(onReceiver);
        }
    }

    @Override
    public DeviceInfo getVersionInfo() {
        // Without an SDK device an empty DeviceInfo is returned instead of null.
        DeviceInfo info = new DeviceInfo();
        if (device != null) {
            info = device.getVersionInfo();
        }
        return info;
    }

    @Override
    public void setParameters(int key, int value) {
        if (device != null) {
            device.setParameters(key, value);
        }
    }

    @Override
    @Deprecated
    public void setParameters(int key, ParamValue... value) {
        if (device != null) {
            device.setParameters(key, value);
        }
    }

    @Override
    public void stop() {
        // Only a fixed parameter pair is sent; the SDK device stays alive and can be started
        // again, and destroy is needed to release it.
        if (device != null) {
            device.setParameters(3, 0);
        }
    }

    @Override
    public void destroy() {
        this.deviceState = false;
        if (device != null) {
            this.device.destroy();
            // Clearing the reference lets the next init create a new SDK device.
            this.device = null;
        }
    }

    /**
     * The name is stored even when no listener is set; battery and button events are dropped in
     * that case.
     */
    private class onBluetothDeviceListener implements BlueDeviceListener {

        @Override
        public void onDeviceName(String name) {
            deviceName = name;
            if (listener != null) {
                listener.deviceState(name);
            }
        }

        @Override
        public void onDeviceBattery(int barrayLevel) {
            if (listener != null) {
                listener.deviceBattery(barrayLevel);
            }
        }

        @Override
        public void onRecordButton() {
            if (listener != null) {
                listener.onRecordButton();
            }
        }
    }
}
