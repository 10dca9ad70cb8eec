/*
 * Toggles status and navigation bar visibility through decor view system UI flags or window flags,
 * picks a screen orientation from a Surface rotation, and copies the system screen brightness onto
 * an activity window. Each method acts on the activity passed in and keeps no state of its own.
 */
package com.solvifen.alaya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 系统 状态栏的 隐藏和显示
 */
public class SystemUIUtil {


    /**
     * 隐藏NavigationBar
     *
     * @param activity
     */
    public static void hideNavigation(Activity activity) {
        // Without an immersive flag these bars come back as soon as the user touches the screen,
        // and the system then clears the flags.
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    public static void hideSystemUI(Activity activity) {
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge; the layout flags let
        // content extend under the bar areas.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }


    public static void showSystemUI(Activity activity) {
        // Keeps the same layout flags as hideSystemUI, so switching between the two only shows the
        // bars and does not resize the content.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * 隐藏导航栏
     *
     * @param activity
     */
    public static void hideNavigationBar(Activity activity) {

        // The immersive flags exist from KITKAT on; earlier versions get LOW_PROFILE with the same
        // hide and layout flags, so there the bars return on touch.
        int uiFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }


    /**
     * 把状态栏和导航栏设置为透明
     *
     * @param activity
     */
    public static void flagTranslucentStatus(Activity activity) {

        // Below KITKAT nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 根据屏幕旋转角度设置横竖屏
     *
     * @param type Surface 旋转角度
     */
    public static void setRequestedOrientation(int type, Activity activity) {
        // 90 and 270 map to plain landscape and 0 and 180 to plain portrait, so reversed
        // orientations are never requested; any other value leaves the choice to the system.
        switch (type) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                //横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // 竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                //不指定方向
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    /**
     * 获取系统当前的屏幕亮度值
     */
    public static int getSystemBrightness(Context context) {
        int systemBrightness = 0;
        try {
            // Returns 0 when the setting is not found; the system value is normally in the range 0
            // to 255.
            systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 改变app的亮度为系统亮度
     */
    public static void changeAppBrightness(Activity activity) {

        int brightness = getSystemBrightness(activity);
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float windowBrightness;
        // -1 asks the window to follow the system brightness instead of a fixed level.
        if (brightness == -1) {
            windowBrightness = -1f;
        } else {
            // Zero is raised to 1 so the window is never set fully dark, and the value is scaled
            // so 255 maps to 1.0: 128 gives about 0.50.
            if (brightness <= 0) {
                brightness = 1;
            }
            windowBrightness = brightness / 255f;
        }
        lp.screenBrightness = windowBrightness;
        window.setAttributes(lp);
    }


}
