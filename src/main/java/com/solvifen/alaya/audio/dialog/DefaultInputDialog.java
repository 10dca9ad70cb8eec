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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.ToastManager;

/**
 * Text-entry dialog with cancel and confirm buttons. Confirm requires non-empty input.
 */
public class DefaultInputDialog implements View.OnClickListener {
    private Context context;

    private Dialog dialog;
    private DefaultInputDialogListener listener;

    private EditText inputBodyEt;
    private Button cancelBt;
    private Button confirmBt;

    public interface DefaultInputDialogListener {
        void confirm(String content);

        void cancel();
    }

    public DefaultInputDialog(Context context, DefaultInputDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DefaultInputDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_input, null);
        inputBodyEt = (EditText) view.findViewById(R.id.input_body_et);
        cancelBt = (Button) view.findViewById(R.id.cancel_bt);
        confirmBt = (Button) view.findViewById(R.id.confirm_bt);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        dialog = new Dialog(context, R.style.dialog_input_default);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // Width is fixed at 200 dp in pixels, e.g. 600 px at density 3.0.
        lp.width = (int) (200 * density);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.addContentView(view, new LinearLayout.LayoutParams(lp.width, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_bt) {
            // The cancel button only dismisses; listener.cancel() is never called from this class.
            cancel();
        } else if (id == R.id.confirm_bt) {
            confirm();
        }
    }

    public DefaultInputDialog setInputEditTextHint(String hint) {
        if (inputBodyEt != null) {
            inputBodyEt.setHint(hint);
        }
        return this;
    }

    private void confirm() {
        // With no listener the input is not checked, and confirm just closes the dialog.
        if (listener != null && inputBodyEt != null) {
            String inputBody = inputBodyEt.getText().toString();
            // Empty text shows a toast and leaves the dialog open. Whitespace-only text passes
            // through unchanged.
            if (inputBody.equals("")) {
                ToastManager.show(R.string.dialog_input_default_input_body_not_empty);
                return;
            }
            listener.confirm(inputBody);
        }
        cancel();
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * These setters and show do nothing before builder, unlike the same setters in the other
     * dialogs.
     */
    public DefaultInputDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public DefaultInputDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


}
