/*
 * Differs from the plain recorder only in its onStopped hook.
 */
package com.solvifen.swiss.sdk.core.record;

import com.solvifen.swiss.provide.listeren.OnReadListener;
import com.solvifen.swiss.sdk.device.SwissDeviceApi;

/**
 * Auto record through the devocal stage (SwissApi enabled it before); the stage is switched off
 * when the record stops.
 */
public class DevocalAutoRecorder extends AutoRecorder {

    public DevocalAutoRecorder(SwissDeviceApi device, OnReadListener listener) {
        super(device, listener);
    }

    @Override
    protected void onStopped() {
        // Runs after stopRecord and before onReadEnd, so the listener sees the end only once the
        // devocal stage is off.
        device.setEnabled(false);
    }
}
