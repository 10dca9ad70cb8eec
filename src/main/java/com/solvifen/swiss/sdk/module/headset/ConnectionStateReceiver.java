/*
 * Turns Bluetooth broadcasts into controller state. An adapter turning off or an A2DP disconnect
 * reports false. An A2DP connect reports true unless another app has claimed the headset. Another
 * app's connect broadcast sets that claim and reports false. All reports go through
 * BluetoothProfileController.notifyConnectionState.
 */
package com.solvifen.swiss.sdk.module.headset;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvifen.swiss.provide.utils.SWLog;
import com.solvifen.swiss.sdk.SDKHelper;
import com.solvifen.swiss.sdk.internal.util.IntentUtils;

/**
 * 状态变化监听
 */
public final class ConnectionStateReceiver extends BroadcastReceiver {

    final BluetoothProfileController controller;

    protected ConnectionStateReceiver(BluetoothProfileController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these three actions arrive, since registerReceiver2 registers the filter with
        // exactly them.
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                onAudioStateChanged(intent);
                break;
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                onConnectChanged(intent);
                break;
            case "action_swiss_other_app_connect":
                String appTag = IntentUtils.getAppTag(intent);
                // A broadcast carrying this app's own serial number comes from itself and is
                // ignored.
                if (SDKHelper.getSerialNumber().equals(appTag)) {
                    return;
                }
                SWLog.i(controller.logTag, "swiss disconncet AppTag ：" + appTag);
                // Set before notifying. It then stays set until a true notification, which after
                // this only the profile proxy callback can send.
                controller.otherAppConnected = true;
                controller.notifyConnectionState(false);
                break;

        }
    }

    private void onConnectChanged(Intent intent) {
        // A missing state reads as 0; connecting and disconnecting states change nothing.
        int stateExtra = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
        switch (stateExtra) {
            case BluetoothProfile.STATE_CONNECTED: {
                SWLog.i(controller.logTag, "STATE CONNECTED");
                if (controller.otherAppConnected) {
                    SWLog.i(controller.logTag, "disconnectFormOhter not connect");
                    return;
                }
                controller.notifyConnectionState(true);
                break;
            }
            case BluetoothProfile.STATE_DISCONNECTED: {
                SWLog.i(controller.logTag, "STATE DISCONNECTED");
                controller.notifyConnectionState(false);
                break;
            }
        }
    }


    /**
     * 蓝牙适配器状态变化
     */
    private void onAudioStateChanged(Intent intent) {
        // Only STATE_OFF acts. Turning the adapter back on reports nothing, so reconnection waits
        // for an A2DP connected broadcast.
        int stateExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        switch (stateExtra) {
            case BluetoothAdapter.STATE_OFF: {
                SWLog.i(controller.logTag, "STATE OFF");
                controller.notifyConnectionState(false);
                break;
            }
        }
    }
}
