/*
 * Process-wide holder of the current capture device: the microphone AudioDevice or SWissDevice, as
 * chosen by refreshType. It forwards start, readPcm and stop to that device. Its own recordState
 * flag is set by start, cleared by stop and reported by isRecording.
 */
package com.solvifen.alaya.manager.record;

/**
 * 录音机动态引用类
 *
 */

public class DeviceManager {

    private IDevice recordDevice =new AudioDevice();
    protected boolean recordState = false;

    private DeviceManager() {
    }

    private static class DataManagerHolder {
        /**
         * The holder class defers creation to the first getInstance call, and class initialization
         * makes that one-time construction thread-safe.
         */
        private final static DeviceManager INSTANCE = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return DataManagerHolder.INSTANCE;
    }

    /**
     * 刷新录音机类型
     */
    public void refreshType(String deviceName){
        // An empty name or "MicDevice" picks the microphone; any other name picks SWissDevice. A
        // null name also picks SWissDevice, because equals on the literals is false for null.
        if ("".equals(deviceName) || "MicDevice".equals(deviceName)) {
            recordDevice = new AudioDevice();
        } else {
            recordDevice = new SWissDevice();
        }
    }

    /**
     * 打开设备
     */
    public void start() {
        // After destory() has dropped the device, start recreates a microphone device before using
        // it.
        if (recordDevice == null) recordDevice = new AudioDevice();
        recordState=true;
        recordDevice.start();
    }

    /**
     * 录音机读取数据
     */
    public byte[] readPcm() {
        if (recordDevice != null)
            return recordDevice.read();
        else
            return null;
    }

    /**
     * 关闭设备
     */
    public void stop() {
        if (recordDevice != null) {
            // The flag is only cleared when a device exists, so after destory() it keeps its last
            // value.
            recordState = false;
            recordDevice.stop();
        }
    }

    public boolean isRecording() {
        return this.recordState;
    }

    public boolean isMic() {
        // No device left after destory(): start() brings back the microphone.
        return recordDevice == null || recordDevice.isMic();
    }


    public void destory(){
        // Only a microphone device is released and dropped; a SWissDevice is kept as it is.
        if (recordDevice!=null&&recordDevice instanceof AudioDevice){
            recordDevice.release();
            recordDevice=null;
        }
    }
}
