/*
 * Wrappers over the InputMethodManager system service that show and hide the soft keyboard.
 */
package com.solvifen.alaya.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtil {

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the activity's focused view.
     */
    public static void closeSoftInput(Context context) {
        // Only an activity has a focused view or window to hide for; any other context does
        // nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view supplies the window's token.
            view = ((Activity) context).getWindow().getDecorView();
        }
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInputMethod(Context context, View view) {
        // SHOW_IMPLICIT is a request the system may decline; the view generally needs focus for it
        // to work.
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hidenInputMethod(Context context, View view) {
        // Hides by the view's window token, so any view in that window works.
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
