/*
 * Shows a read-only panel of volume controls for recording: a disabled switch and two seek bars
 * whose touches are swallowed. Callers construct it, call builder() to inflate and place the
 * window for the current orientation, and then call show(). Both buttons only dismiss it, and
 * nothing is passed back.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.ui.views.SwitchButton;

public class MicVolumeSettingsDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private SwitchButton sbMd;
    private SeekBar dialogVolumeSbGain;
    private SeekBar dialogVolumeSbMic;
    private ImageView confirmIv;
    private ImageView cancelIv;
    private Display display;

    /**
     * Only caches the display. The dialog itself does not exist until builder() runs.
     */
    public MicVolumeSettingsDialog(Context context) {
        this.context = context;
        //获取窗口管理类
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取当前屏幕的宽高
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before show(), which uses dialog without checking for null. Each call creates
     * a new dialog.
     */
    public MicVolumeSettingsDialog builder() {
        // 获取Dialog布局
        View view = null;
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // Portrait sets the content before the window attributes and uses a full-width sheet
            // at the bottom-left, like the filter dialog.
            view = LayoutInflater.from(context).inflate(R.layout.dialog_mic_volume_settings, null);
            dialog = new Dialog(context, R.style.VolumeDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            /*
             * lp.x与lp.y表示相对于原始位置的偏移.
             * 当参数值包含Gravity.LEFT时,对话框出现在左边,所以lp.x就表示相对左边的偏移,负值忽略.
             * 当参数值包含Gravity.RIGHT时,对话框出现在右边,所以lp.x就表示相对右边的偏移,负值忽略.
             * 当参数值包含Gravity.TOP时,对话框出现在上边,所以lp.y就表示相对上边的偏移,负值忽略.
             * 当参数值包含Gravity.BOTTOM时,对话框出现在下边,所以lp.y就表示相对下边的偏移,负值忽略.
             * 当参数值包含Gravity.CENTER_HORIZONTAL时
             * ,对话框水平居中,所以lp.x就表示在水平居中的位置移动lp.x像素,正值向右移动,负值向左移动.
             * 当参数值包含Gravity.CENTER_VERTICAL时
             * ,对话框垂直居中,所以lp.y就表示在垂直居中的位置移动lp.y像素,正值向右移动,负值向左移动.
             * gravity的默认值为Gravity.CENTER,即Gravity.CENTER_HORIZONTAL |
             * Gravity.CENTER_VERTICAL.
             */
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //宽度全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //背景alpha
            lp.dimAmount = 0f;
            lp.x = 0;
            //弹出时距离底部的高度
            lp.y = 0;
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        } else {
            // Landscape sets the window attributes first and adds the content afterwards with
            // addContentView.
            view = LayoutInflater.from(context).inflate(R.layout.dialog_mic_volume_settings, null);
            dialog = new Dialog(context, R.style.LandscapeDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                /*
             * lp.x与lp.y表示相对于原始位置的偏移.
             * 当参数值包含Gravity.LEFT时,对话框出现在左边,所以lp.x就表示相对左边的偏移,负值忽略.
             * 当参数值包含Gravity.RIGHT时,对话框出现在右边,所以lp.x就表示相对右边的偏移,负值忽略.
             * 当参数值包含Gravity.TOP时,对话框出现在上边,所以lp.y就表示相对上边的偏移,负值忽略.
             * 当参数值包含Gravity.BOTTOM时,对话框出现在下边,所以lp.y就表示相对下边的偏移,负值忽略.
             * 当参数值包含Gravity.CENTER_HORIZONTAL时
             * ,对话框水平居中,所以lp.x就表示在水平居中的位置移动lp.x像素,正值向右移动,负值向左移动.
             * 当参数值包含Gravity.CENTER_VERTICAL时
             * ,对话框垂直居中,所以lp.y就表示在垂直居中的位置移动lp.y像素,正值向右移动,负值向左移动.
             * gravity的默认值为Gravity.CENTER,即Gravity.CENTER_HORIZONTAL |
             * Gravity.CENTER_VERTICAL.
             */
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //宽度自适应，高度全屏
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            //背景alpha
            lp.dimAmount = 0f;
            // FLAG_NOT_TOUCH_MODAL together with a dim of 0 leaves the screen behind reachable and
            // undimmed.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
            // The content gets the same sizes as the window: width WRAP_CONTENT and height
            // MATCH_PARENT, so the panel is as wide as its views and runs the full height on the
            // right.
            dialog.addContentView(view, new LinearLayout.LayoutParams(lp.width, lp.height));
        }
        // Runs for both orientations once view is inflated. initListener depends on the fields
        // that initView fills.
        initView(view);
        initListener();
        return this;
    }

    private void initView(View view) {
        sbMd = view.findViewById(R.id.sb_md);
        cancelIv = view.findViewById(R.id.cancel_iv);
        confirmIv = view.findViewById(R.id.confirm_iv);
        //音量
        dialogVolumeSbGain = view.findViewById(R.id.dialog_volume_sb_gain);
        dialogVolumeSbMic = view.findViewById(R.id.dialog_volume_sb_mic);
        // The switch is disabled, so it only shows its state.
        sbMd.setEnabled(false);
        ImageView ivIcon = view.findViewById(R.id.iv_dialog_icon);
        ivIcon.setImageResource(R.drawable.record_video_volume);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.dialog_volume_settings_setting);
    }

    private void initListener() {
        cancelIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);
        //音量调整
        dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dialogVolumeSbMic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Throws if builder() has not created the dialog yet.
     */
    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm behave the same: both just dismiss, because this dialog has no
        // listener to report to.
        switch (v.getId()) {
            case R.id.cancel_iv:
                cancel();
                break;
            case R.id.confirm_iv:
                cancel();
                break;
        }
    }

    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
