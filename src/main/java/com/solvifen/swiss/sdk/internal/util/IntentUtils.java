/*
 * Builds and reads the cross-app broadcast that announces this app has taken the device channel.
 * The broadcast is tagged with the SDK serial number, so a receiver can tell its own broadcast
 * from another app's.
 */
package com.solvifen.swiss.sdk.internal.util;

import android.content.Context;
import android.content.Intent;

import com.solvifen.swiss.sdk.SDKHelper;

/**
 * The broadcast an app sends when it takes the device's channel, so that other apps with the SDK
 * let it go; the app tag tells the sender apart.
 */
public class IntentUtils {

    private static final String ACTION_OTHER_APP_CONNECT = "action_swiss_other_app_connect";
    private static final String EXTRA_APP_TAG = "app_tag";

    public static void sendConnectBroadcast() {
        Context context = SDKHelper.getContext();
        // When SDKHelper.getContext() returns null, no broadcast is sent.
        if (context != null) {
            Intent intent = new Intent(ACTION_OTHER_APP_CONNECT);
            intent.putExtra(EXTRA_APP_TAG, SDKHelper.getSerialNumber());
            context.sendBroadcast(intent);
        }
    }

    public static String getAppTag(Intent intent) {
        // Returns null when the intent carries no tag.
        return intent.getStringExtra(EXTRA_APP_TAG);
    }
}
