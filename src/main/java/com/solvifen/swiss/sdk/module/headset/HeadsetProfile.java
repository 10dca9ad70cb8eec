/*
 * Starts headset profile monitoring and reports connection changes to one callback.
 */
package com.solvifen.swiss.sdk.module.headset;

/**
 * 蓝牙服务接口
 */
public interface HeadsetProfile {


    void start();

    void setStateListener(HeadsetStateCallback callback);
}
