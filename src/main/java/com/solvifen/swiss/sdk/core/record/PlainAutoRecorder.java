/*
 * Leaves onStopped empty, so shutdown is just stopRecord followed by onReadEnd.
 */
package com.solvifen.swiss.sdk.core.record;

import com.solvifen.swiss.provide.listeren.OnReadListener;
import com.solvifen.swiss.sdk.device.SwissDeviceApi;

/**
 * Auto record of the device's PCM as it comes.
 */
public class PlainAutoRecorder extends AutoRecorder {

    public PlainAutoRecorder(SwissDeviceApi device, OnReadListener listener) {
        super(device, listener);
    }
}
