/*
 * Forwards to a BluetoothProfileController built once in the constructor: start registers the
 * broadcast receiver and requests the headset profile, and setStateListener sets where state
 * changes go.
 */
package com.solvifen.swiss.sdk.module.headset;

public class HeadsetProfileHolder implements HeadsetProfile {

    //蓝牙控制器
    private BluetoothProfileController controller;

    public HeadsetProfileHolder() {
        controller = new BluetoothProfileController();
    }


    /**
     * 开始尝试接服务
     */
    @Override
    public void start() {
        if (controller != null) {
            controller.start();
        }
    }


    /**
     * @param callback 蓝牙服务监听状态
     */
    @Override
    public void setStateListener(HeadsetStateCallback callback) {
        if (controller != null) {
            controller.setStateListener(callback);
        }
    }

}
