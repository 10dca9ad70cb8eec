/*
 * Logs page resume and pause under the tag MobclickAgent with the context's simple class name, or
 * an empty name for a null context.
 */
package com.solvifen.alaya.utils;

import android.content.Context;

/**
 * Page events of the screens. There is no analytics service, so each event goes to the log.
 */
public class MobclickAgentUtil {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        LogUtils.i(TAG, "onResume " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        LogUtils.i(TAG, "onPause " + (context == null ? "" : context.getClass().getSimpleName()));
    }
}
