/*
 * Base class for a Bluetooth recorder link run through the BluetoothManager singleton. init
 * registers a connect callback; on success the callback takes the socket streams and, a second
 * later, sends the create-session frame and calls the subclass's getDeviceInfo. start connects
 * only while a stream is missing, then picks up the streams. write is the one path for outgoing
 * bytes. destroy sends the destroy-session frame before it tears down the manager and clears both
 * streams.
 */
package com.solvifen.swiss.sdk.device;

import android.content.Context;

import com.solvifen.base.api.ApiUtils;
import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.enums.ConnState;
import com.solvifen.swiss.sdk.listener.BlueConnectListener;
import com.solvifen.swiss.sdk.listener.BlueDeviceListener;
import com.solvifen.swiss.sdk.util.IOUtils;
import com.solvifen.swiss.sdk.util.MfiDataUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 蓝牙录音笔总接口
 */

public abstract class BlueDevice {
    private static final String Tag = "BlueDevice";

    protected BlueDeviceListener blueDeviceListener;
    protected DeviceInfo deviceInfo;
    /**
     * Both streams come from BluetoothManager and are fetched together. If either one is null,
     * getSocketStream fetches both again.
     */
    protected InputStream inputStream;
    protected OutputStream outputStream;

    /**
     * 初始化蓝牙录音笔
     *
     */
    protected synchronized void init(Context context) {
        deviceInfo = new DeviceInfo();
        BluetoothManager.getInstance().init(context, new BlueConnectListener() {
            @Override
            public void onConnect(ConnState connState) {
                // Only a SUCESS state takes the streams and schedules the session setup; any other
                // state is ignored.
                if (ConnState.SUCESS == connState) {
                    getSocketStream();
                    initParameter(1000);
                }
             }
        });
    }

    /**
     * 连接设备
     */
    protected synchronized void start() {
        // If both streams already exist, no new connection is made and getSocketStream does
        // nothing.
        if(inputStream == null || outputStream == null){
            BluetoothManager.getInstance().connectDevice();
       }
       getSocketStream();
    }

    /**
     * 初始化蓝牙参数
     *
     * @param delayTime
     */
    private void initParameter(int delayTime) {
        ApiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                createSession();
                getDeviceInfo();
            }
        }, delayTime);
    }

    /**
     * 获取BT数据
     */
    private void getSocketStream() {
        if(inputStream == null || outputStream == null){
            inputStream = BluetoothManager.getInstance().getInputStream();
            outputStream = BluetoothManager.getInstance().getOutputStream();
        }
    }

    /**
     * 往BT内写数据
     *
     * @param src
     */
    protected synchronized void write(byte[] src) {
        // A null array or a missing stream is skipped without error.
        if (src != null && outputStream != null) {
            try {
                outputStream.write(src);
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed write the stream is closed and nulled, so later writes do nothing
                // until getSocketStream fetches a new one.
                IOUtils.closeStream(outputStream);
                outputStream = null;
            }
        }
    }

    abstract void getDeviceInfo();


    /**
     * 创建设备通信接口
     */
    protected void createSession() {
        byte[] mfiFrameData = {(byte) 0xFF, (byte) 0x5A, 0x00, 0x1B, 0x40, 0x00, 0x00, 0x01, 0x4B, 0x00, (byte) 0x5D, 0x00, 0x11, (byte) 0xEA, 0x00, 0x00, 0x05, 0x00, 0x00, 0x01, 0x00, 0x06, 0x00, 0x01, 0x00, (byte) 0x5D, (byte) 0x3E};
        // Both checksum slots, index 8 and the last byte, are overwritten here at run time, so the
        // literal values at those places are never sent.
        mfiFrameData[8] = MfiDataUtils.getCheckSum(mfiFrameData, 0, 8);
        mfiFrameData[mfiFrameData.length - 1] = MfiDataUtils.getCheckSum(mfiFrameData, 9, mfiFrameData.length - 1);

        write(mfiFrameData);
    }


    /**
     * 销毁设备通信接口
     */
    protected void destroySession() {
        byte[] mfiFrameData = { (byte) 0xFF, (byte) 0x5A, 0x00, 0x16, 0x40, 0x59, (byte) 0xEC, 0x01, 0x0B, 0x00, 0x5D, 0x00, 0x0C, (byte) 0xEA, 0x01, 0x00, 0x06, 0x00, 0x00, 0x00, 0x2F, 0x54 };
        mfiFrameData[8] = MfiDataUtils.getCheckSum(mfiFrameData, 0, 8);
        mfiFrameData[mfiFrameData.length - 1] = MfiDataUtils.getCheckSum(mfiFrameData, 9, mfiFrameData.length - 1);

        write(mfiFrameData);
    }

    /**
     * 设置监听回调
     *
     * BlueDeviceListener
     */
    public void setBluetothDeviceListener(BlueDeviceListener bluetothDeviceListener) {
        this.blueDeviceListener = bluetothDeviceListener;
    }

    protected void destroy (){
        // The destroy-session frame has to go out before the streams are nulled, because write
        // skips a null outputStream.
        destroySession();
        BluetoothManager.getInstance().destroy();
        inputStream = null;
        outputStream = null;
    }

}
