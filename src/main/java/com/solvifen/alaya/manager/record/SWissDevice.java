/*
 * Adapter that forwards start, read and stop to the SWDeviceManager singleton. It reports itself
 * as not a microphone and has nothing of its own to release.
 */
package com.solvifen.alaya.manager.record;

import com.solvifen.swiss.provide.SWDeviceManager;

/**
 * 分装的SWiss设备
 *
 */

public class SWissDevice implements IDevice {

    @Override
    public void start() {
        SWDeviceManager.getInstance().startRecord();
    }

    @Override
    public byte[] read() {
        return SWDeviceManager.getInstance().readPcm();
    }

    @Override
    public void stop() {
        SWDeviceManager.getInstance().stopRecord();
    }

    @Override
    public boolean isMic() {
        return false;
    }

    @Override
    public void release() {

    }
}
