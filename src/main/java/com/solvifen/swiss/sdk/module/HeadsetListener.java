/*
 * Bridges headset profile events to the module's channel: a connected headset schedules an RFCOMM
 * connect with a delay of 1500, and a lost one closes the channel.
 */
package com.solvifen.swiss.sdk.module;

import android.bluetooth.BluetoothHeadset;

import com.solvifen.swiss.sdk.module.headset.HeadsetStateCallback;

class HeadsetListener implements HeadsetStateCallback {

    final ModuleImpl owner;

    HeadsetListener(ModuleImpl owner) {
        this.owner = owner;
    }


    @Override
    public void onHeadsetStateChanged(boolean isConnected, BluetoothHeadset headset) {
        // Does nothing until ModuleImpl.initialize has created the channel.
        if (owner.channel != null) {
            if (isConnected) {
                if (owner.channel != null) {
                    owner.channel.connect(headset, 1500L);
                }
            } else {
                owner.disconnect();
            }
        }
    }
}
