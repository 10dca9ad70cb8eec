/*
 * Base Application that keeps static access to the app context and a main-looper Handler, set in
 * onCreate. It also registers a lifecycle tracker that counts started activities and remembers the
 * resumed one. Static readers get null before onCreate, except getHandler, which creates its
 * Handler on demand.
 */
package com.solvifen.base.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base Application: holds the application context and a main-thread Handler for the static
 * helpers, and keeps track of which activity is in front.
 */
public class ApiApplication extends Application {

    private static Context mBaseContext;
    private static Handler mHandler;
    /**
     * True while the first-run agreement overlay is shown on the home screen.
     */
    public static boolean isShowAgreement = false;

    /**
     * Both are written only by the lifecycle callbacks, which run on the main thread.
     */
    private static int startedActivities;
    private static Activity resumedActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseContext = getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static Context getmBaseContext() {
        return mBaseContext;
    }

    public static Handler getHandler() {
        if (mHandler == null) {
            // Made on demand, so the handler exists even if this is called before onCreate.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    public static int getStartedActivities() {
        return startedActivities;
    }

    /**
     * Null between one activity pausing and the next resuming, and while the app is in the
     * background.
     */
    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The check keeps a late callback from another activity from clearing the one now
            // resumed; clearing here also keeps the static field from holding a paused activity.
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The floor at 0 keeps the count from going negative on an unmatched stop.
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Also cleared on destroy in case the activity is destroyed while still recorded here.
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }
    }
}
