/*
 * Transport contract for the headset link: delayed connect, raw writes, one-frame reads, close and
 * a connection listener.
 */
package com.solvifen.swiss.sdk.module.channel;

import android.bluetooth.BluetoothHeadset;

/**
 * 连接管道
 */
public interface HeadsetChannel {

	void close();

	void connect(BluetoothHeadset headset, long timeOut);

	void setListener(ConnectionListener listener);

	void write(byte[] bytes);

	byte[] read();
}
