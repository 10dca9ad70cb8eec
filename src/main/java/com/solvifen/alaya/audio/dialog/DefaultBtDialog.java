/*
 * Wraps a platform Dialog that shows a body text and two buttons, left and right. builder() must
 * run first because it inflates the views and creates the Dialog. The text setters skip missing
 * views, but setCancelable, setCanceledOnTouchOutside and show use the Dialog directly. Tapping
 * either button calls the matching listener method and then dismisses the dialog.
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;

public class DefaultBtDialog implements View.OnClickListener{

    private Context context;
    private DefaultBtDialogListener listener;
    private Dialog dialog;
    private TextView bodyTv;
    private Button leftBt;
    private Button rightBt;

    /**
     * Receives the button choice; it is called before the dialog is dismissed.
     */
    public interface DefaultBtDialogListener {
        void left();
        void right();
    }

    public DefaultBtDialog(Context context, DefaultBtDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DefaultBtDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_bt, null);

        bodyTv = (TextView) view.findViewById(R.id.body_tv);
        leftBt = (Button) view.findViewById(R.id.left_bt);
        rightBt = (Button) view.findViewById(R.id.right_bt);

        // Only the left button gets the alternate background and text colour, so the two buttons
        // look different.
        leftBt.setBackgroundResource(R.drawable.dialog_default_bt_p);
        leftBt.setTextColor(context.getResources().getColor(R.color.dialog_default_bt_color_p));
        leftBt.setOnClickListener(this);
        rightBt.setOnClickListener(this);

        dialog = new Dialog(context, R.style.dialog_media_default);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // The width is 220 density-independent pixels; at a density of 2.0 this gives 440 px.
        lp.width = (int) (220 * density);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        // The content view takes the same width as the window.
        dialog.addContentView(view, new LinearLayout.LayoutParams(lp.width, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the view id decides which action runs.
        int id = v.getId();
        if (id == R.id.left_bt) {
            left();
        } else if (id == R.id.right_bt) {
            right();
        }
    }

    public DefaultBtDialog setLeft(String left) {
        if (leftBt != null) {
            leftBt.setText(left);
        }
        return this;
    }

    public DefaultBtDialog setRight(String right) {
        if (rightBt != null) {
            rightBt.setText(right);
        }
        return this;
    }

    public DefaultBtDialog setBody(String body) {
        if (bodyTv != null) {
            bodyTv.setText(body);
        }
        return this;
    }

    private void left() {
        if (listener != null) {
            listener.left();
        }
        // Dismissal happens whether or not a listener was given.
        cancel();
    }

    private void right() {
        if (listener != null) {
            listener.right();
        }
        cancel();
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public DefaultBtDialog setCancelable(boolean cancelable) {
        // The Dialog exists only after builder(), so calling this earlier throws
        // NullPointerException.
        dialog.setCancelable(cancelable);
        return this;
    }

    public DefaultBtDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

}
