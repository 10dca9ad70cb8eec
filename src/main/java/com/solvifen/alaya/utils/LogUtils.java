/*
 * Wrappers over android.util.Log; String.valueOf turns a null message into "null".
 */
package com.solvifen.alaya.utils;

import android.util.Log;

/**
 * Log helpers; the one-argument forms use the tag "LogUtils".
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs a long message in pieces of at most segmentLen characters, since logcat cuts long lines.
     */
    public static void showLogCompletion(String tag, String msg, int segmentLen) {
        if (msg == null) {
            Log.i(tag, "null");
            return;
        }
        // A length below 1 becomes 1 so the loop always advances.
        int len = Math.max(1, segmentLen);
        // E.g. 2500 characters with segmentLen 1000 logs 1000, 1000 and 500; an empty message logs
        // nothing.
        for (int start = 0; start < msg.length(); start += len) {
            Log.i(tag, msg.substring(start, Math.min(msg.length(), start + len)));
        }
    }
}
