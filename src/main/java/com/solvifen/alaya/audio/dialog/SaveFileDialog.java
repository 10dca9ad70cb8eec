/*
 * Shows a full-screen dialog around an ArcProgressView and closes itself once the arc finishes.
 * When the view reports its end, a DRAW_END_UPDATA message reveals the title and schedules
 * BACK_UPDATA_DATA one second later. That message dismisses the dialog and then calls the
 * listener's dismiss(). builder() must run before show() and the setters, since they use dialog
 * without a null check.
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.view.ArcProgressView;

public class SaveFileDialog {

    private Activity context;
    private Dialog dialog;
    private ArcProgressView saveFileProgress;
    private DialogListener listener;

    private static final int DRAW_END_UPDATA = 0;
    private static final int BACK_UPDATA_DATA = 1;
    private TextView saveFileTitle;

    public SaveFileDialog(Activity context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SaveFileDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_success_process, null);
        dialog = new Dialog(context, R.style.dialog_window_full_screen);

        saveFileProgress = (ArcProgressView) view.findViewById(R.id.save_file_progress);
        // This listener is the only source of DRAW_END_UPDATA, so the closing sequence starts only
        // after the arc reports its end.
        saveFileProgress.setListener(new ArcProgressChangeListener());

        saveFileTitle = (TextView) view.findViewById(R.id.save_file_title);

        Window window = dialog.getWindow();
        // Zero decor padding together with MATCH_PARENT sizes lets the content fill the whole
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        dialog.addContentView(view, new LinearLayout.LayoutParams(
                layoutParams.width, layoutParams.height));
        return this;
    }


    //显示标题，一秒后关闭
    private void endUpdataData() {
        saveFileTitle.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(BACK_UPDATA_DATA, 1000);
    }

    /**
     * Dismisses first and then notifies, so the listener runs with the dialog already gone.
     */
    private void back() {
        cancel();
        if (listener != null) {
            listener.dismiss();
        }
    }

    public SaveFileDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public SaveFileDialog setCanceledOnTouchOutside(boolean isCancel) {
        dialog.setCanceledOnTouchOutside(isCancel);
        return this;
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Created without a Looper, so it runs on the thread that creates the dialog; routing the arc
     * callback through it keeps the title change and the dismissal on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DRAW_END_UPDATA:
                    endUpdataData();
                    break;
                case BACK_UPDATA_DATA:
                    back();
                    break;
                default:
                    break;
            }
        }
    };


    private class ArcProgressChangeListener implements ArcProgressView.OnArcProgressChangeListener {
        @Override
        public void onProgressEnd() {
            handler.sendEmptyMessage(DRAW_END_UPDATA);
        }
    }

    public interface DialogListener {
        void dismiss();
    }

}
