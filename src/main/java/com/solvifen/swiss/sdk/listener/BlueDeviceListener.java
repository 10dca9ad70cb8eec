/*
 * Callback interface for a record-button event, an integer battery value and a device model
 * string.
 */
package com.solvifen.swiss.sdk.listener;

public interface BlueDeviceListener
{
	void onRecordButton();

	void onDeviceBattery(int value);

	void onDeviceName(String deviceModel);
}
