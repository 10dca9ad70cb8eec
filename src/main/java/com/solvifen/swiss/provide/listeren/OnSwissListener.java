/*
 * SwissDeviceApiImpl calls onDeviceState(name, true) for each named version frame, and onRecord on
 * the record-button frame.
 */
package com.solvifen.swiss.provide.listeren;

/**
 * Device connection and record-button events.
 */
public interface OnSwissListener {
    /**
     * deviceName is the product name the device reported, "" after a disconnect.
     */
    void onDeviceState(String deviceName, boolean state);

    void onRecord();
}
