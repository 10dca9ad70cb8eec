/*
 * Result that BluetoothManager passes to BlueConnectListener.onConnect after each connection
 * attempt.
 */
package com.solvifen.swiss.sdk.enums;

public enum ConnState
{
	/**
	 * 连接成功
	 */
	SUCESS,
	/**
	 * 连接出错
	 */
	ERROR;
}
