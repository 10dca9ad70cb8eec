/*
 * Double-click guard plus Bluetooth state checks; the guard's last accepted time is one static
 * field shared by every caller, and both state checks return false on any exception.
 */
package com.solvifen.base.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * 蓝牙工具类
 */

public class BlueToothUtils {
    private static final String TAG = "BlueToothUtils";

    private static long lastClickTime;

    /**
     * 判断是否重复点击
     */
  public   static boolean isFastDoubleClick(long timeMillis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // True only strictly inside the window, e.g. window 500 and 300 ms elapsed; rejected
        // clicks leave lastClickTime unchanged, so rapid taps never extend the window.
        if (0 < timeD && timeD < timeMillis) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 蓝牙开启状态
     */
    public static boolean bluetoothOpenState() {
        boolean open = false;
        try {
            // getDefaultAdapter returns null without Bluetooth hardware; the resulting
            // NullPointerException is caught, leaving false.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            open = bluetoothAdapter.isEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return open;
    }


    /**
     * 判断蓝牙耳机配置是否已连接
     */
    public static boolean bluetoothConnState() {
        boolean connected = false;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Returns true only when the adapter is enabled and the headset profile is connected;
            // any exception yields false.
            if (bluetoothAdapter.isEnabled() && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return connected;
    }
}
