/*
 * Callback through which BluetoothManager reports the ConnState of each connection attempt.
 */
package com.solvifen.swiss.sdk.listener;

import com.solvifen.swiss.sdk.enums.ConnState;

public interface BlueConnectListener
{

	/**
	 * 建立连接返回
	 *
	 * @param connState 连接状态
	 */
	void onConnect(ConnState connState);


}
