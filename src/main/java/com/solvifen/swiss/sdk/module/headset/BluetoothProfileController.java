/*
 * Watches the headset profile and the adapter state and turns them into one HeadsetStateCallback.
 * start registers a ConnectionStateReceiver for adapter, A2DP and other-app broadcasts, then
 * requests the HEADSET proxy, which ServiceConnectionListener stores in headset. Both paths report
 * through notifyConnectionState.
 */
package com.solvifen.swiss.sdk.module.headset;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;

import com.solvifen.swiss.provide.exception.SWException;
import com.solvifen.swiss.sdk.SDKHelper;

/**
 * 蓝牙服务控制器
 */
public class BluetoothProfileController {
    private BluetoothAdapter adapter;
    private HeadsetStateCallback stateListener;
    BluetoothHeadset headset;

    private ConnectionStateReceiver receiver;
    private ServiceConnectionListener profileListener;

    final String logTag = BluetoothProfileController.class.getSimpleName();

    /**
     * Set when another app's broadcast claims the headset. While it is true, A2DP connected
     * broadcasts are ignored, and only a successful true notification clears it.
     */
    boolean otherAppConnected = false;


    void notifyConnectionState(boolean isSucceed) {
        // Connected is reported only with a profile proxy in hand; without a listener, neither the
        // callback nor the flag reset happens.
        isSucceed = isSucceed && headset != null;
        if (stateListener != null) {
            stateListener.onHeadsetStateChanged(isSucceed, headset);
            if (isSucceed) {
                otherAppConnected = false;
            }
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver2() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction("action_swiss_other_app_connect");
        receiver = new ConnectionStateReceiver(this);
        SDKHelper.getContext().registerReceiver(receiver, intent);
    }


    /**
     * 获取蓝牙服务
     */
    private void requestHeadsetProfile() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // SWException escapes start and ModuleImpl.initialize when no adapter exists.
            throw new SWException(10002, "Device does not support Bluetooth");
        }
        profileListener = new ServiceConnectionListener(this);
        adapter.getProfileProxy(SDKHelper.getContext(), profileListener, BluetoothProfile.HEADSET);
    }

    public void start() {
        registerReceiver2();
        requestHeadsetProfile();
    }


    public void setStateListener(HeadsetStateCallback stateListener) {
        this.stateListener = stateListener;
    }
}
