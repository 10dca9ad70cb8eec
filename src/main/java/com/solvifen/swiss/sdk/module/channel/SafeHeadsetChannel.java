/*
 * Null-guarded decorator over HeadsetChannelImpl. Each HeadsetChannel call goes to the inner
 * channel created in the constructor and is skipped when that channel is absent. ModuleImpl holds
 * this as its channel, so all its connect, write, read and close calls pass through here.
 */
package com.solvifen.swiss.sdk.module.channel;

import android.bluetooth.BluetoothHeadset;

import com.solvifen.swiss.sdk.internal.util.NullChecks;

/**
 * 管道实现
 */
public class SafeHeadsetChannel implements HeadsetChannel {

    private HeadsetChannel delegate;

    public SafeHeadsetChannel() {
        delegate = new HeadsetChannelImpl();
    }

    @Override
    public void close() {
        if (NullChecks.isNotNull(delegate)) {
            delegate.close();
        }
    }

    @Override
    public void connect(BluetoothHeadset headset, long timeOut) {
        if (NullChecks.isNotNull(delegate)) {
            delegate.connect(headset, timeOut);
        }
    }

    @Override
    public void setListener(ConnectionListener listener) {
        if (NullChecks.isNotNull(delegate)) {
            delegate.setListener(listener);
        }
    }

    @Override
    public void write(byte[] bytes) {
        if (NullChecks.isNotNull(delegate)) {
            delegate.write(bytes);
        }
    }

    @Override
    public byte[] read() {
        if (NullChecks.isNotNull(delegate)) {
            return delegate.read();
        }
        // No delegate means no frame, the same null the inner read gives when nothing is pending.
        return null;
    }
}
