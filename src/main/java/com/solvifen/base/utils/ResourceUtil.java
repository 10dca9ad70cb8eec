/*
 * Each lookup fetches the application context through ApiUtils on every call, so values come from
 * the application's resources with no activity theme applied.
 */
package com.solvifen.base.utils;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.solvifen.base.api.ApiUtils;

/**
 * Resource look-ups through the application context.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return ApiUtils.getContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ApiUtils.getContext().getResources().getColor(resId);
    }

    /**
     * Screen size in pixels.
     */
    public static Point getDeviceSize() {
        DisplayMetrics metrics = ApiUtils.getContext().getResources().getDisplayMetrics();
        // The values follow the current orientation, so width and height swap when the device
        // rotates.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
