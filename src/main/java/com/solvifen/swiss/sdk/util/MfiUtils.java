/*
 * Static helpers for the device link: they read the phone's Bluetooth adapter state, turn a
 * device-info reply frame into DeviceInfo fields, and fill FramParam objects with the message id,
 * parameter id and value of outgoing commands. parseCurVersion uses getProductionName to turn the
 * 16-bit product id into a display name. getStramTypeByFirmVersion depends on the firmware version
 * string that parseCurVersion stores. initOtherFram and getCodeeTypeByStram write into a
 * caller-owned FramParam and leave it untouched for keys they do not handle, so a reused object
 * can still hold an earlier command. No state is kept between calls.
 */
package com.solvifen.swiss.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.domain.FramParam;
import com.solvifen.swiss.sdk.enums.ParamValue;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.AgcParam;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.AnsParam;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.EffectParam;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.ExtendParam;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.LedPattern;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.MessageId;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.MicParam;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.MonitorParam;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.ProductionName;
import com.solvifen.swiss.sdk.util.MfiFrameFormat.SpkVolumeParam;

public class MfiUtils {


    /**
     * Returns whether the default adapter is switched on. On a device without Bluetooth
     * getDefaultAdapter returns null; that exception, like any other thrown here, is caught and
     * the method answers false.
     */
    public static boolean bluetoothOpenState() {
        boolean bluetoothState = false;
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothState = defaultAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bluetoothState;
    }

    /**
     * True only when the adapter is on and the headset profile reports STATE_CONNECTED. Other
     * states such as connecting count as false, and any exception, including a null adapter, also
     * gives false.
     */
    public static boolean bluetoothConnState() {
        boolean bluetoothState = false;
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter.isEnabled()) {
                bluetoothState = defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
            } else {
                bluetoothState = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bluetoothState;
    }


    /**
     * Tests whether the first argument begins with any entry of source and returns at the first
     * match, e.g. "ABC-1" with {"XY", "ABC"} gives true. A null or empty array gives false, and an
     * empty entry matches every string. With a non-empty array, a null first argument or a null
     * entry throws NullPointerException.
     */
    public static boolean hasSubString(String substring, String[] source) {
        boolean flag = false;
        if (source == null || source.length == 0) {
            return flag;
        }
        for (int i = 0; i < source.length; i++) {
            if (substring.startsWith(source[i])) {
                return true;
            }
        }
        return flag;
    }

    /**
     * Maps a product id to its display name through ProductionName.valueOf. An id for which
     * valueOf returns null, or a constant without a case, gives the empty string. Three constants
     * share one name. SwissConstant.Version.getLastVersion matches on these exact strings, so
     * renaming one here changes its version lookup.
     */
    public static String getProductionName(int productNameId) {
        ProductionName productionName = ProductionName.valueOf(productNameId);
        String devName = "";
        if (productionName == null) {
            return devName;
        }
        switch (productionName) {
            case ALAYA_SILVER:
                devName = "Sabine ALAYA";
                break;
            case ALAYA_PRO:
                devName = "Sabine ALAYA Pro";
                break;
            case K_MIC:
                devName = "Sabine SOLO";
                break;
            case S_MIC:
                devName = "Sabine SMIC";
                break;
            case M_MIKE:
                devName = "Sabine MIKE";
                break;
            case K_HEADSET:
                devName = "Sabine SOLO";
                break;
            case K_SOLO:
                devName = "Sabine SOLO";
                break;
        }
        return devName;
    }


    /**
     * Reads the device-info reply: a big-endian length at bytes 13-14, then a payload copied from
     * byte 11 onward, so the payload also holds the length bytes. Each field is a 16-bit
     * big-endian number. Fields are read in a fixed order, and parsing stops at the first one not
     * fully inside the payload, leaving the later DeviceInfo fields as they were. Frames under 15
     * bytes, a zero length or a length past the array end are ignored.
     */
    public static void parseCurVersion(byte[] dataFull, DeviceInfo deviceInfoTemp) {

        DeviceInfo deviceInfo = null;
        if (dataFull == null || dataFull.length < 15) {
            return;
        }
        // Masking with 0xFF stops sign extension: bytes 0x00,0xC8 give 200, not a negative number.
        int len = ((dataFull[13] & 0xFF) << 8 | (dataFull[14] & 0xFF));
        int productNameId = 0;
        // The bound keeps the copy from offset 11 inside the array; a 40-byte frame allows len up
        // to 29.
        if (len > 0 && len <= dataFull.length - 11) {
            byte[] curVer = new byte[len];
            System.arraycopy(dataFull, 11, curVer, 0, curVer.length);
            // offset of the product name; each following field sits 6 bytes after the previous one
            int curverlen = 10;
            int codecVersion = 0;
            int manufacture = 0;
            if (deviceInfoTemp == null) {
                deviceInfo = new DeviceInfo();
            } else {
                deviceInfo = deviceInfoTemp;
            }
            // The product id needs payload bytes 10 and 11, hence at least 12 bytes.
            if (len >= (curverlen + 2)) {
                productNameId = (curVer[curverlen] & 0xFF) << 8;
                productNameId = (productNameId | curVer[curverlen + 1] & 0xFF);
                deviceInfo.setDeviceName(
                        getProductionName(productNameId));// 产品名称
                // Each later field's two bytes sit at curverlen + 6 and + 7, so curverlen + 8
                // bytes must be present before reading. Example: len 24 yields name, protocol and
                // firmware (which needs 24), then stops before hardware, which needs 30.
                if (len >= (curverlen + 8)) {// 协议版本signed short 占2 字节
                    int protoclVerId = (curVer[(curverlen + 6)] & 0xFF) << 8;
                    protoclVerId = (protoclVerId | curVer[(curverlen + 7)] & 0xFF);
                    // The 16-bit value is cast to short, so ids from 0x8000 up reach version8421
                    // as negative numbers.
                    String protoclVer = MfiDataUtils.version8421((short) (protoclVerId & 0xffff));
                    deviceInfo.setProtocolVersion(protoclVer);// 协议版本
                    // Advancing by 6 puts the later reads at payload offsets 22, 28, 34, 40 and
                    // 46.
                    curverlen += 6;
                    if (len >= (curverlen + 8)) {//固件版本signed short 占2 字节
                        int firmwareVerId = (curVer[(curverlen + 6)] & 0xFF) << 8;
                        firmwareVerId = (firmwareVerId | curVer[(curverlen + 7)] & 0xFF);
                        String firmwareVer = MfiDataUtils.version8421((short) (firmwareVerId & 0xffff));
                        deviceInfo.setFirmwareVersion(firmwareVer); //固件版本
                        curverlen += 6;
                        if (len >= (curverlen + 8)) { //硬件版本
                            int hardwareVerId = (curVer[(curverlen + 6)] & 0xFF) << 8;
                            hardwareVerId = (hardwareVerId | curVer[(curverlen + 7)] & 0xFF);
                            String hardwareVer = MfiDataUtils.version8421((short) (hardwareVerId & 0xffff));
                            deviceInfo.setHardwareVersion(hardwareVer); //硬件版本
                            curverlen += 6;
                            if (len >= (curverlen + 8)) { //codecVersion
                                codecVersion = (curVer[(curverlen + 6)] & 0xFF) << 8;
                                codecVersion = (codecVersion | curVer[(curverlen + 7)] & 0xFF);
                                String codectVer = MfiDataUtils.version8421((short) (codecVersion & 0xffff));
                                deviceInfo.setCodecVersion(codectVer); //codecVersion
                                curverlen += 6;
                                if (len >= (curverlen + 8)) { //manufacture
                                    manufacture = (curVer[(curverlen + 6)] & 0xFF) << 8;
                                    manufacture = (manufacture | curVer[(curverlen + 7)] & 0xFF);
                                    String manufactureVer = MfiDataUtils.version8421((short) (manufacture & 0xffff));
                                    deviceInfo.setManufacture(manufactureVer); //manufacture
                                    curverlen += 6;
                                    if (len >= (curverlen + 8)) { //licensedFor
                                        int licensedFor = (curVer[(curverlen + 6)] & 0xFF) << 8;
                                        licensedFor = (licensedFor | curVer[(curverlen + 7)] & 0xFF);
                                        String licensedForVer = MfiDataUtils.version8421((short) (licensedFor & 0xffff));
                                        deviceInfo.setLicensedFor(licensedForVer); //licensedFor
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Picks the stream codec from the firmware version string with its dots removed: "3.0" becomes
     * 30 and gives CO_CELT, "2.9" becomes 29 and gives CO_SBC. Extra parts add digits, so "1.2.3"
     * reads as 123 and gives CO_CELT. A null DeviceInfo, a null version or a non-numeric string
     * falls back to CO_CELT through the catch.
     */
    public static int getStramTypeByFirmVersion(DeviceInfo deviceInfo) {
        int codeType = MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_CELT.getValue();
        try {
            if (deviceInfo != null) {
                if (Integer.parseInt(deviceInfo.getFirmwareVersion().replace(".", ""))
                        >= 30) {
                    codeType = MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_CELT.getValue();
                } else {
                    codeType = MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_SBC.getValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeType;
    }


    /**
     * Sets the parameter id and value for an audio codec constant: 40 for the two SBC variants, 0
     * for the CELT variants and the hearing-aid codec. The message id is not touched, and an
     * unmatched framType leaves framParam unchanged.
     */
    public static void getCodeeTypeByStram(int framType, FramParam framParam) {
        if (framType == MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CELT.getValue()) {
            framParam.setParamId(MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CELT.getValue());
            framParam.setParamValue(0);
        } else if (framType == MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_SBC.getValue()) {
            framParam.setParamId(MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_SBC.getValue());
            framParam.setParamValue(40);
        } else if (framType == MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_CELT.getValue()) {
            framParam.setParamId(MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_CELT.getValue());
            framParam.setParamValue(0);
        } else if (framType == MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_SBC.getValue()) {
            framParam.setParamId(MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_SBC.getValue());
            framParam.setParamValue(40);
        } else if (framType == MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_HEARING_AID.getValue()) {
            framParam.setParamId(MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_HEARING_AID.getValue());
            framParam.setParamValue(0);
        }

    }

    /**
     * Overwrites all three fields, so nothing from an earlier command survives in a reused
     * FramParam.
     */
    public static void resetFramParam(FramParam framParam, int messageId, int paramId, int paramValue) {
        framParam.setMessageId(messageId);
        framParam.setParamId(paramId);
        framParam.setParamValue(paramValue);
    }

    /**
     * Translates a Parameter key and its value into an outgoing frame. Keys without a case, such
     * as AUDIO_BEGIN, AUDIO_END, DFU_DATA or the DSP_MODE_* keys, leave framParam as it was.
     */
    public static void initOtherFram(int key, int value, FramParam framParam) {

        switch (key) {
            case Parameter.DFU_BEGIN:
                LogUtils.i("DFU_BEGIN：" + value);
                // The DFU frames carry -1 as parameter id; DFU_END also ignores value and sends
                // -1.
                resetFramParam(framParam, MessageId.DFU_BEGIN.getValue(), -1, value);
                break;

            case Parameter.DFU_END:
                LogUtils.i("DFU_END：" + value);
                resetFramParam(framParam, MessageId.DFU_END.getValue(), -1, -1);
                break;

            case Parameter.NTP_SYNC:
                LogUtils.i("NTP_SYNC：" + value);
                // NTP frames reuse value as both the parameter id and the value.
                resetFramParam(framParam, MessageId.NTP_SYNC.getValue(), value, value);
                break;
            // Only logs; framParam is not filled for this key.
            case Parameter.NTP_DELAY_REQ:
                LogUtils.i("NTP_DELAY_REQ：" + value);
                break;
            case Parameter.NTP_DELAY_RESP:
                resetFramParam(framParam, MessageId.NTP_DELAY_RESP.getValue(), value, value);
                break;
            case Parameter.NTP_DELAY_RESP_FINAL:
                LogUtils.i("NTP_DELAY_RESP_FINAL：" + value);
                resetFramParam(framParam, MessageId.NTP_DELAY_RESP_FINAL.getValue(), value, value);
                break;
            // Microphone, speaker and monitor settings each target their *_BOTH_CHANNEL parameter
            // id.
            case Parameter.MIC_PARAM:
                LogUtils.i("MIC_PARAM：" + value);
                resetFramParam(framParam, MessageId.MIC_PARAM.getValue(), MicParam.MIC_BOTH_CHANNEL_G.getValue(), value);
                break;
            case Parameter.SPK_PARAM:
                LogUtils.i("SPK_PARAM：" + value);
                resetFramParam(framParam, MessageId.SPK_PARAM.getValue(),
                        SpkVolumeParam.SPK_VOLUME_BOTH_CHANNEL.getValue(), value);
                break;
            case Parameter.MONITOR:
                LogUtils.i("MONITOR：" + value);
                resetFramParam(framParam, MessageId.MONITOR.getValue(), MonitorParam.MONITOR_BOTH_CHANNEL.getValue(), value);
                break;
            case Parameter.AGC_PARAM:
                LogUtils.i("AGC_PARAM：" + value);
                resetFramParam(framParam, MessageId.AGC_PARAM.getValue(), AgcParam.AGC_ON_OFF.getValue(), value);
                break;
            case Parameter.ANS_PARAM:
                LogUtils.i("ANS_PARAM：" + value);
                resetFramParam(framParam, MessageId.ANS_PARAM.getValue(), AnsParam.ANS_ON_OFF.getValue(), value);
                break;
            // These four effect keys all go out as EFFECT_PARAM messages and are told apart only
            // by the EffectParam id.
            case Parameter.REVB_RATIO:
                LogUtils.i("REVB_RATIO：" + value);
                resetFramParam(framParam, MessageId.EFFECT_PARAM.getValue(), EffectParam.REVB_RATIO.getValue(), value);// 混响的参数
                break;
            case Parameter.MUSIC_MIXER:
                LogUtils.i("MUSIC_MIXER：" + value);
                resetFramParam(framParam, MessageId.EFFECT_PARAM.getValue(), EffectParam.MUSIC_MIXER.getValue(), value); // 配乐音量的参数

                break;
            case Parameter.DEVOCAL_PARAM:
                LogUtils.i("DEVOCAL_PARAM：" + value);
                resetFramParam(framParam, MessageId.EFFECT_PARAM.getValue(), EffectParam.MUSIC_DEVOCAL.getValue(), value);
                break;
            case Parameter.DSP_PARAM:
                LogUtils.i("DSP_PARAM：" + value);
                resetFramParam(framParam, MessageId.EFFECT_PARAM.getValue(), EffectParam.DSP_SIGFLOW_BITMAP.getValue(), value);
                break;
            // The LED keys ignore value: each sends a fixed LedPattern constant under the
            // LED_PATTERN extended parameter.
            case Parameter.LED_PATTERN_INVALID:
                LogUtils.i("LED_PATTERN_INVALID：" + value);
                resetFramParam(framParam, MessageId.EXTEND_PARAMTERS.getValue(), ExtendParam.LED_PATTERN.getValue(),
                        LedPattern.INVALID.getValue());
                break;
            case Parameter.LED_PATTERN_CLOSE:
                LogUtils.i("LED_PATTERN_CLOSE：" + value);
                resetFramParam(framParam, MessageId.EXTEND_PARAMTERS.getValue(), ExtendParam.LED_PATTERN.getValue(),
                        LedPattern.CLOSE.getValue());

                break;
            case Parameter.LED_PATTERN_TWINKLE:
                LogUtils.i("LED_PATTERN_TWINKLE：" + value);
                resetFramParam(framParam, MessageId.EXTEND_PARAMTERS.getValue(), ExtendParam.LED_PATTERN.getValue(),
                        LedPattern.TWINKLE.getValue());
                break;
            case Parameter.LED_PATTERN_BREATHING:
                LogUtils.i("LED_PATTERN_BREATHING：" + value);
                resetFramParam(framParam, MessageId.EXTEND_PARAMTERS.getValue(), ExtendParam.LED_PATTERN.getValue(),
                        LedPattern.BREATHING.getValue());
                break;
            default:
                break;
        }

    }


    /**
     * Turns a DSP_MODE_* key into a signal-flow bitmap by choosing OPEN or CLOSE for four slots;
     * an unknown key returns 0. FIRST_CLOSE and THIRD_CLOSE pass identical arguments, as do
     * THIRD_OPEN and DEVOCAL_CLOSE, so each pair yields the same bitmap.
     */
    public static int getParamterValueForDsp(int key) {
        int value = 0;
        switch (key) {
            case Parameter.DSP_MODE_FIRST_CLOSE:
                value = getDspParamter(ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE);
                break;
            case Parameter.DSP_MODE_FIRST_OPEN:
                value = getDspParamter(ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.OPEN, ParamValue.OPEN);
                break;
            case Parameter.DSP_MODE_SECOND_CLOSE:
                value = getDspParamter(ParamValue.OPEN, ParamValue.OPEN, ParamValue.CLOSE, ParamValue.CLOSE);
                break;
            case Parameter.DSP_MODE_SECOND_OPEN:
                value = getDspParamter(ParamValue.OPEN, ParamValue.OPEN, ParamValue.OPEN, ParamValue.OPEN);
                break;
            case Parameter.DSP_MODE_THIRD_CLOSE:
                value = getDspParamter(ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE);
                break;
            case Parameter.DSP_MODE_THIRD_OPEN:
                value = getDspParamter(ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.OPEN);
                break;
            case Parameter.DSP_MODE_FOURTH_CLOSE:
                value = getDspParamter(ParamValue.OPEN, ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE);
                break;
            case Parameter.DSP_MODE_FOURTH_OPEN:
                value = getDspParamter(ParamValue.OPEN, ParamValue.CLOSE, ParamValue.OPEN, ParamValue.OPEN);
                break;
            case Parameter.DSP_MODE_DEVOCAL_CLOSE:
                value = getDspParamter(ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.CLOSE, ParamValue.OPEN);
                break;

        }
        LogUtils.i("getParamterValueForDsp", "key = " + key + "    value = " + value);
        return value;
    }

    /**
     * Packs four 2-bit fields into one byte, last argument highest: L_48K16B in bits 6-7, R_96K16B
     * in 4-5, L_48K24B in 2-3, R_96K24B in 0-1. Shift binds tighter than &, so each value is
     * shifted, then masked to 8 bits; if every value were 1 the result would be 64+16+4+1 = 0x55.
     * A value above 3 would spill into the next field.
     */
    private static int getDspParamter(ParamValue R_96K24B, ParamValue L_48K24B, ParamValue R_96K16B, ParamValue L_48K16B) {
        int dsp_sigflow_bitmap = 0x00;
        dsp_sigflow_bitmap |= L_48K16B.getValue() << 6 & 0xff;
        dsp_sigflow_bitmap |= R_96K16B.getValue() << 4 & 0xff;
        dsp_sigflow_bitmap |= L_48K24B.getValue() << 2 & 0xff;
        dsp_sigflow_bitmap |= R_96K24B.getValue() & 0xff;
        return dsp_sigflow_bitmap;
    }
}
