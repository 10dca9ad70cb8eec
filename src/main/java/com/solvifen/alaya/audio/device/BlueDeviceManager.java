/*
 * Holds one process-wide BlueDeviceManager that owns a single AudioBlueDevice. initDevice attaches
 * the listener and initialises the device, but only when MfiUtils.bluetoothConnState() is true.
 * resetDevice destroys the current device, installs a new one and runs initDevice. destroy clears
 * the device, and getDevice then returns null until initDevice or resetDevice runs. initDevice
 * recreates the device only when the connection check passes.
 */
package com.solvifen.alaya.audio.device;

import android.content.Context;

import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.swiss.sdk.util.MfiUtils;

public class BlueDeviceManager {

    private static final String TAG = "BlueDeviceManager";
    private AudioBlueDevice device;
    private int channelCount = 2;
    private int sampleRate = 44100;

    public static final BlueDeviceManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    private BlueDeviceManager() {
        this.device = new AudioBlueDevice();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the manager is built lazily and
     * exactly once by JVM class initialisation.
     */
    private static class ManagerHolder {
        private final static BlueDeviceManager INSTANCE = new BlueDeviceManager();
    }

    public IAudioDevice getDevice() {
        return device;
    }

    public void initDevice(Context context, IAudioDevice.AudioDeviceListener listener) {
        // When the check is false nothing happens: no device is created, no listener is attached
        // and init is not called.
        if (MfiUtils.bluetoothConnState()) {
            LogUtils.e(TAG, "initDevice");
            if (this.device == null) {
                this.device = new AudioBlueDevice();
            }
            this.device.setAudioDeviceListener(listener);
            this.device.init(context, this.sampleRate, this.channelCount);
        }
    }

    public void resetDevice(Context context, IAudioDevice.AudioDeviceListener listener) {
        LogUtils.e(TAG, "resetDevice");
        if (this.device != null) {
            this.device.destroy();
        }
        // The new device is installed even if the connection check in initDevice then fails,
        // leaving getDevice returning an uninitialised device.
        this.device = new AudioBlueDevice();
        this.initDevice(context, listener);
    }

    public void destroy() {
        LogUtils.e(TAG, "destroy");
        if (this.device != null) {
            this.device.destroy();
            this.device = null;
        }
    }

    public void sendParamter(int key, int value) {
        if (this.device != null) {
            this.device.setParameters(key, value);
        }
    }
}
