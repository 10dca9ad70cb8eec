package com.solvifen.alaya.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.solvifen.base.api.ApiUtils;

/**
 * Shows short toasts on the main thread; the static forms use the application context.
 */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public static void show(int resId) {
        Context context = ApiUtils.getContext();
        show(context.getString(resId));
    }

    public static void show(String text) {
        INSTANCE.showToast(ApiUtils.getContext(), text);
    }

    public void showToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            ApiUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
