/*
 * Builds a small centered confirm/cancel dialog from a layout and exposes fluent setters for its
 * texts and its dismissal behaviour. builder() must run before the other methods. Until it does,
 * the text setters silently do nothing, while setCancelable and setCanceledOnTouchOutside call
 * straight into the dialog that builder() creates. Both buttons route through onClick: confirm
 * notifies the listener and then dismisses, while cancel only dismisses.
 */
package com.solvifen.alaya.media.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;

public class DefaultDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView bodyTv;
    private Button cancelBt, confirmBt;
    private DefaultDialogListener listener;

    public DefaultDialog(Context context, DefaultDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DefaultDialog builder() {
        // Inflated with a null parent, so the layout's root params are dropped and the width set
        // below governs the content.
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_default_media, null);

        bodyTv = (TextView) dialogView.findViewById(R.id.body_tv);
        cancelBt = (Button) dialogView.findViewById(R.id.cancel_bt);
        confirmBt = (Button) dialogView.findViewById(R.id.confirm_bt);

        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);

        dialog = new Dialog(context, R.style.dialog_media_default);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width of 200 is in density-independent pixels: at a density of 2.0 the window and
        // its content are 400 px wide.
        float v = context.getResources().getDisplayMetrics().density;
        lp.width = (int) (v * 200);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // The content is added at the same pixel width as the window and fills its height.
        dialog.addContentView(dialogView, new LinearLayout.LayoutParams(
                lp.width, LinearLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_bt) {
            cancel();
        } else if (id == R.id.confirm_bt) {
            confirm();
        }
    }

    public DefaultDialog setLeft(String context) {
        if (cancelBt != null) {
            cancelBt.setText(context);
        }
        return this;
    }

    public DefaultDialog setRight(String context) {
        if (confirmBt != null) {
            confirmBt.setText(context);
        }
        return this;
    }

    public DefaultDialog setBody(String context) {
        if (bodyTv != null) {
            bodyTv.setText(context);
        }
        return this;
    }

    /**
     * The listener runs before dismissal, so it can still read or change the dialog's views.
     */
    private void confirm() {
        if (listener != null) {
            listener.confirm();
        }
        cancel();
    }

    /**
     * Only dismisses the dialog; no listener callback is made on this path.
     */
    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public DefaultDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DefaultDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Does nothing until builder() has created the dialog.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public interface DefaultDialogListener {
        void confirm();

        void cancel();
    }
}
