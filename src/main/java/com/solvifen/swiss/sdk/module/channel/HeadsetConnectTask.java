/*
 * Runs on TaskExecutor after the connect delay. It looks up the headset's connected device through
 * RfcommConnection and, when one is found, sends the connect broadcast before opening the socket.
 */
package com.solvifen.swiss.sdk.module.channel;

import android.bluetooth.BluetoothDevice;

import com.solvifen.swiss.sdk.internal.util.IntentUtils;

/**
 * 连接任务
 */
class HeadsetConnectTask implements Runnable {

    final HeadsetChannelImpl channel;

    HeadsetConnectTask(HeadsetChannelImpl channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        BluetoothDevice device = channel.connection.getConnectedDevice(channel.headset);
        if (null != device) {
            IntentUtils.sendConnectBroadcast();
            channel.connection.connectSocket(device);
        }
    }
}
