/*
 * One static flag gates every message, and the one-argument form tags it SWSDK. Callers still
 * build the message string when logging is off.
 */
package com.solvifen.swiss.provide.utils;

import android.util.Log;

/**
 * SDK log, written only when SWSDKManager.setDeBug(true) was called.
 */
public class SWLog {

    private static final String TAG = "SWSDK";
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        SWLog.debug = debug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
