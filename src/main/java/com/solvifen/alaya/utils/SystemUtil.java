package com.solvifen.alaya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.solvifen.base.api.ApiApplication;
import com.solvifen.base.api.ApiUtils;

/**
 * App version, foreground state and the music volume.
 */
public class SystemUtil {

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when none of the app's activities is started.
     */
    public static boolean isBackground(Context context) {
        return ApiApplication.getStartedActivities() == 0;
    }

    /**
     * True when the activity is the resumed one in front.
     */
    public static boolean isTopActivity(Activity activity) {
        return activity != null && ApiApplication.getResumedActivity() == activity;
    }

    private static AudioManager audioManager() {
        return (AudioManager) ApiUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The music volume as a percentage of its maximum (0 to 100).
     */
    public static int getCurrentVolume() {
        AudioManager manager = audioManager();
        int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        return manager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    /**
     * Raises or lowers the music volume by one step.
     */
    public static void modifyMusicVolume(boolean up) {
        audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
