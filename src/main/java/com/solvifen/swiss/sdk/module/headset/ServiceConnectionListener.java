/*
 * Receives the headset profile proxy requested by BluetoothProfileController.start, stores it in
 * the controller and reports connected, which lets HeadsetListener start the RFCOMM connection.
 */
package com.solvifen.swiss.sdk.module.headset;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import com.solvifen.swiss.provide.utils.SWLog;

/**
 * 蓝牙服务连接监听
 */
class ServiceConnectionListener implements BluetoothProfile.ServiceListener {

    final BluetoothProfileController controller;

    ServiceConnectionListener(BluetoothProfileController controller) {
        this.controller = controller;
    }


    @Override
    public void onServiceConnected(int profile, BluetoothProfile headset) {
        if (headset != null) {
            // Proxies for other profiles are ignored.
            if (profile == BluetoothProfile.HEADSET) {
                SWLog.i(controller.logTag, "onServiceConnected");
                controller.headset = (BluetoothHeadset) headset;
                controller.notifyConnectionState(true);
            }
        }
    }

    /**
     * Losing the proxy is not reported, and the controller keeps the old headset reference.
     */
    @Override
    public void onServiceDisconnected(int profile) {

    }
}
