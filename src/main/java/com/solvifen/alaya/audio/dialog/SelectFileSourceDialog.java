/*
 * Offers a bottom sheet with two ways to pick an audio source and launches the matching screen for
 * a result in the host activity. The Wi-Fi choice first posts SELECT_WIFI_TYPE to the caller's
 * handler, then opens WIFIAccomActivity with ActRecordAudio.CODES_ACCOMPAN. The local choice opens
 * the system content picker for openable audio with ActRecordAudio.SELECT_SOURCE_LOCAL. Either
 * choice dismisses the dialog, and results come back to the activity, not to this class.
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.ActRecordAudio;
import com.torbelio.voice.ui.activity.WIFIAccomActivity;

public class SelectFileSourceDialog implements View.OnClickListener {
    private static final int SELECT_WIFI_TYPE = 3;
    private static final int SELECT_LOCAL_TYPE = 4;
    private Context context;
    private Dialog dialog;

    private Handler handler;
    private Display display;
    private TextView selectTvWifi;
    private TextView selectTvLocal;

    /**
     * context must be an Activity, because onClick casts it to start activities for a result; the
     * default display is read here for use in builder().
     */
    public SelectFileSourceDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SelectFileSourceDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_select_file_siurce, null);
        // A minimum width equal to the display width makes the sheet span the screen.
        view.setMinimumWidth(display.getWidth());

        initView(view);

        dialog = new Dialog(context, R.style.VolumeDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Back and outside touches dismiss the sheet without launching anything or posting to
        // handler.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

    private void initView(View view) {
        selectTvWifi = (TextView) view.findViewById(R.id.select_tv_wifi);
        selectTvLocal = (TextView) view.findViewById(R.id.select_tv_local);
        selectTvWifi.setOnClickListener(this);
        selectTvLocal.setOnClickListener(this);
    }

    private void centre() {
        cancel();
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_tv_wifi:
                // The code reaches the caller's handler before the activity starts, so the caller
                // learns the choice at once.
                handler.sendEmptyMessage(SELECT_WIFI_TYPE);
                Intent intent = new Intent(context, WIFIAccomActivity.class);
                ((Activity) context).startActivityForResult(intent, ActRecordAudio.CODES_ACCOMPAN);
                centre();
                break;
            case R.id.select_tv_local:
                Intent local = new Intent(Intent.ACTION_GET_CONTENT);
                local.setType("audio/*");
                local.addCategory(Intent.CATEGORY_OPENABLE);
                ((Activity) context).startActivityForResult(local, ActRecordAudio.SELECT_SOURCE_LOCAL);
                centre();
                break;
            default:
                break;
        }
    }
}
