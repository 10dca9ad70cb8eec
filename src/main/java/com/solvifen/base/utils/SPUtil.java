/*
 * Every call fetches the default preferences of the application context anew, and set picks the
 * typed put method by the value's runtime class before committing with apply.
 */
package com.solvifen.base.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvifen.base.api.ApiUtils;

/**
 * Settings kept in the app's default SharedPreferences.
 */
public class SPUtil {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ApiUtils.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String; any other value is stored as its text.
     */
    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double such as 1.5 lands here and is stored as the string "1.5"; a null value
            // makes putString remove the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows already sees the value.
        editor.apply();
    }
}
