/*
 * Holds storage paths, debug switches, audio file extensions and the latest firmware version for
 * each product display name. BASE_PATH is built once, when the class loads, from the external
 * storage directory, and SDK_PATH nests under it.
 */
package com.solvifen.swiss.sdk.util;

import android.os.Environment;

public class SwissConstant {

    public static final String BASE_PATH =
            Environment.getExternalStorageDirectory() + "/sabine/";
    public static final String SDK_PATH = BASE_PATH + "sdk/";


    //是否写出时间戳文件
    public static final boolean isWriterTimeStampFile = false;
    //是否写出压缩的音频原始文件
    public static final boolean isWriterRawDataFile = false;



    public final static String FILE_SBC = ".sbc";
    public final static String FILE_CELT = ".celt";

    /**
     * 存储版本信息，用于比对升级信息.
     */
    public static class Version {

        public static final int S_MIC_VERSION = 0x22;
        public static final int K_MIC_VERSION = 0x22;
        public static final int ALAYA_VERSION = 0x22;
        public static final int ALAYA_PRO_VERSION = 0x22;
        public static final int MIKE_VERSION = 0x22;


        /**
         * Matches the display names produced by MfiUtils.getProductionName; a null, empty or
         * unknown name returns -1. All five constants hold the same value.
         */
        public static int getLastVersion(String deviceName) {
            int version = -1;
            if ("Sabine ALAYA".equals(deviceName)) {
                version = ALAYA_VERSION;
            } else if ("Sabine ALAYA Pro".equals(deviceName)) {
                version = ALAYA_PRO_VERSION;
            } else if ("Sabine SMIC".equals(deviceName)) {
                version = S_MIC_VERSION;
            } else if ("Sabine MIKE".equals(deviceName)) {
                version = MIKE_VERSION;
            } else if ("Sabine SOLO".equals(deviceName)) {
                version = K_MIC_VERSION;
            }
            return version;
        }


    }

}
