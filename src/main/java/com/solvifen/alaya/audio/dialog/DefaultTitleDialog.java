/*
 * Wraps a platform Dialog that shows a title, a body text and a single centre button. builder()
 * must run first to inflate the views and create the Dialog; the text setters skip missing views,
 * while the cancel setters and show use the Dialog directly. Tapping the button calls the listener
 * and then dismisses the dialog.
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

public class DefaultTitleDialog implements View.OnClickListener {

    private Context context;
    private DefaultTitleDialogListener listener;

    private Dialog dialog;

    private TextView titleTv;
    private TextView bodyTv;
    private Button centreBt;

    /**
     * Called when the single button is tapped, before dismissal.
     */
    public interface DefaultTitleDialogListener {
        void centre();
    }

    public DefaultTitleDialog(Context context, DefaultTitleDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DefaultTitleDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_title, null);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        bodyTv = (TextView) view.findViewById(R.id.body_tv);
        centreBt = (Button) view.findViewById(R.id.centre_bt);
        centreBt.setOnClickListener(this);
        dialog = new Dialog(context, R.style.dialog_media_default);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // The width is 220 density-independent pixels; at a density of 3.0 this gives 660 px.
        lp.width = (int) (220 * density);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.addContentView(view, new LinearLayout.LayoutParams(lp.width, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.centre_bt) {
            centre();
        }
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be chained.
     */
    public void setBodyGravity(int gravity){
        if (bodyTv!=null){
            bodyTv.setGravity(gravity);
        }
    }

    /**
     * The argument becomes the title text.
     */
    public DefaultTitleDialog setTitle(String inputBody) {
        if (titleTv != null) {
            titleTv.setText(inputBody);
        }
        return this;
    }

    public DefaultTitleDialog setBody(String body) {
        if (bodyTv != null) {
            bodyTv.setText(body);
        }
        return this;
    }

    public DefaultTitleDialog setButton(String button) {
        if (centreBt != null) {
            centreBt.setText(button);
        }
        return this;
    }

    private void centre() {
        if (listener != null) {
            listener.centre();
        }
        // Dismissal happens whether or not a listener was given.
        cancel();
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public DefaultTitleDialog setCancelable(boolean cancelable) {
        // The Dialog exists only after builder(), so calling this earlier throws
        // NullPointerException.
        dialog.setCancelable(cancelable);
        return this;
    }

    public DefaultTitleDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

}
