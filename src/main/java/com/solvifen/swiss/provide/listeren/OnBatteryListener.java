/*
 * Called only when the computed level changes and is above 0.
 */
package com.solvifen.swiss.provide.listeren;

public interface OnBatteryListener {
    /**
     * Battery level in percent.
     */
    void onBattery(int battery);
}
