/*
 * Static shortcuts to the context and main-thread Handler that ApiApplication holds, plus helpers
 * for finding a view and setting its visibility.
 */
package com.solvifen.base.api;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Static access to the application context, the main-thread Handler and view helpers.
 */
public class ApiUtils {

    public static Context getContext() {
        return ApiApplication.getmBaseContext();
    }

    public static Handler getHandler() {
        return ApiApplication.getHandler();
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
     * assigned, and an id not found under v gives null.
     */
    public static <T extends View> T getView(View v, int vId) {
        return (T) v.findViewById(vId);
    }

    public static <T extends View> void setVisiable(T v, boolean visiable) {
        if (v == null) {
            return;
        }
        // Hiding uses GONE, so the view also gives up its space in the layout.
        v.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }
}
