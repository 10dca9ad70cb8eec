// Stand-in for MobSDK (com.mob), the sign-in and sharing service's start-up call, which can't be had here.
// It only keeps the app key and secret it is given; nothing is contacted.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context ctx, String key, String secret) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }
}
