/*
 * Callback that reports headset profile connection changes, together with the profile proxy.
 */
package com.solvifen.swiss.sdk.module.headset;

import android.bluetooth.BluetoothHeadset;

/**
 * Headset profile connected or lost.
 */
public interface HeadsetStateCallback {
    void onHeadsetStateChanged(boolean isConnected, BluetoothHeadset headset);
}
