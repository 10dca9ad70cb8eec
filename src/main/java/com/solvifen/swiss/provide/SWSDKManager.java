/*
 * Copies the init arguments into SDKHelper's static setters without checking them, and switches
 * SDK logging through SWLog.
 */
package com.solvifen.swiss.provide;

import android.content.Context;

import com.solvifen.swiss.provide.utils.SWLog;
import com.solvifen.swiss.sdk.SDKHelper;

/**
 * SDK entry: stores the context and the app's key and secret for the licence check, which runs on
 * the first guarded device call (SDKHelper.authenticate).
 */
public class SWSDKManager {

    public static void init(Context context, String appKey, String appSecret) {
        // The application context is kept when there is one, so the stored reference outlives any
        // Activity.
        SDKHelper.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        SDKHelper.setAppKey(appKey);
        SDKHelper.setAppValue(appSecret);
    }

    public static void setDeBug(boolean debug) {
        SWLog.setDebug(debug);
    }
}
