/*
 * Converts dp and sp to pixels with the app context's display metrics from ApiUtils, or the
 * system's when no context is set.
 */
package com.solvifen.alaya.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.solvifen.base.api.ApiUtils;

/**
 * dp and sp to pixel conversion with the screen's display metrics.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        if (ApiUtils.getContext() != null) {
            return ApiUtils.getContext().getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel for both signs: 1.5 dp at density 2 gives 3, and -1.25 dp
        // gives -3.
        return (int) (dp * metrics().density + (dp < 0 ? -0.5f : 0.5f));
    }

    public static int sp2px(float sp) {
        // Adds 0.5 before truncating, so only positive sizes round to nearest.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }
}
