/*
 * Public device class that passes calls on to BlueOutputDevice and turns caller parameters into
 * one int for sendParamterFrame. The constructor runs init with the audio format, and both
 * setParameters overloads reshape values for the DSP and devocal keys before sending.
 */
package com.solvifen.swiss.sdk.device;

import android.content.Context;

import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.enums.ParamValue;
import com.solvifen.swiss.sdk.util.MfiUtils;
import com.solvifen.swiss.sdk.util.Parameter;

public class BluetoothDevice extends BlueOutputDevice {


    public BluetoothDevice(Context context, int sampleRate, int channelCount) {
        super.init(context, sampleRate, channelCount);
    }


    @Override
    public void start() {
        super.start();
    }

    @Override
    public byte[] read() {
        return super.read();
    }

    @Override
    public void write(byte[] data) {
        super.write(data);
    }

    @Override
    public void write(int messageId, byte[] data) {
        super.write(messageId, data);
    }

    @Override
    public DeviceInfo getVersionInfo() {
        return super.getVersionInfo();
    }

    @Deprecated
    public void setParameters(int KEY, ParamValue... value) {
        int valueInt = -1;
        switch (KEY) {

            case Parameter.DSP_PARAM://四个通道各占 2 位
                if (4 == value.length) {
                    // Four 2-bit fields, with value[3] highest; for example, values 1, 2, 3, 0
                    // give 0<<6 | 3<<4 | 2<<2 | 1 = 57.
                    valueInt = (byte) value[3].getValue() << 6 & 0xff | (byte) value[2].getValue() << 4 & 0xff | (byte) value[1].getValue() << 2 & 0xff | (byte) value[0].getValue();
                }
                break;
            case Parameter.DEVOCAL_PARAM:
                if (1 == value.length) {
                    // The devocal value goes into the high nibble, e.g. 3 becomes 48; any count
                    // other than one leaves -1, which is rejected.
                    valueInt = (byte) value[0].getValue() << 4 & 0xff;
                }
                break;
            default:
                valueInt = value[0].getValue();
                break;
        }

        if (valueInt < 0) {
            LogUtils.e("please check param !");
            return;
        }
        super.sendParamterFrame(KEY, valueInt);
    }

    /********
     * @param key          类型
     * @param value        参数值
     */
    public void setParameters(int key, int value) {

        if (Parameter.DEVOCAL_PARAM == key) {
            // The devocal value goes into the high nibble and is cut to 8 bits, e.g. 5 becomes 80
            // and 20 becomes 64.
            value = value << 4 & 0xff;
        } else if (key > Parameter.DEVOCAL_PARAM) {
            // Keys above DEVOCAL_PARAM ignore the caller's value; it comes from MfiUtils for that key
            // and is sent under DSP_PARAM.
            value = MfiUtils.getParamterValueForDsp(key);
            key = Parameter.DSP_PARAM;
        }

        super.sendParamterFrame(key, value);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
