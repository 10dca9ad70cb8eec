/*
 * Provides a base shell for settings dialogs. The constructor sizes a Dialog from the display,
 * inflates a common frame with a bottom title, an icon and cancel/confirm buttons, then calls the
 * subclass hooks initBottom, addContentView and initContent. These hooks run inside this
 * constructor, before the subclass constructor body and its field initializers. They can therefore
 * rely only on state set here: context, tv_bottom_title and iv_bottom_icon. While the dialog is
 * open, volume keys adjust the music stream; confirm runs confirmClick, and both buttons end in
 * cancel.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.base.api.ApiUtils;

public abstract class RecordCommDialog {
    private Dialog dialog;
    public Context context;
    private FrameLayout.LayoutParams flp;

    // 屏幕宽度
    private int width;
    /**
     * The display size is read once at construction and used only to size the window in init.
     */
    private int height;

    public TextView tv_bottom_title;
    public ImageView iv_bottom_icon;


    private AudioManager audioManager;

    public RecordCommDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Called last so that the audio manager and the display size are ready before the subclass
        // hooks run.
        init();
    }


    private RecordCommDialog init() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_record_comm, null);
        // 获取窗口对象及参数对象
        int ori = context.getResources().getConfiguration().orientation;

        Window dialogWindow;
        WindowManager.LayoutParams lp;
        // Portrait: full width, and a height of 80% of the screen width. For a 1080 px wide
        // screen, the height is 1080 * 8 / 10 = 864.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            dialog = new Dialog(context, R.style.VolumeDialogStyle);
            dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = width * 8 / 10;
        } else {
            dialog = new Dialog(context, R.style.LandscapeDialogStyle);
            dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = height * 8 / 10;
        }
        dialog.setContentView(view);// 设置Dialog布局
        dialog.setCanceledOnTouchOutside(false);

        // 设置window属性
        lp.dimAmount = 0.0f; // 去背景遮盖
        lp.x = 0;
        lp.y = 0;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it; a dim
        // of 0 keeps those windows undimmed. Because cancel-on-outside-touch is off, those touches
        // do not close the dialog.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialogWindow.setAttributes(lp);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Volume keys change the music stream and are consumed here; the broadcast reports
                // the change. Only key-down events with a repeat count of 0 change the volume.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                        ApiUtils.getContext().sendBroadcast(new Intent("action_volume_modify_alaya"));
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                        ApiUtils.getContext().sendBroadcast(new Intent("action_volume_modify_alaya"));
                    }
                    return true;
                }
                return false;
            }
        });

        // 初始化视图
        initView(view);
        return this;
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        // Assigned before initBottom, because subclasses fill these views in that hook.
        tv_bottom_title = (TextView) view.findViewById(R.id.tv_bottom_title);
        iv_bottom_icon = (ImageView) view.findViewById(R.id.iv_bottom_icon);
        initBottom();
        // 监听
        view.findViewById(R.id.cancel_iv).setOnClickListener(
                new MDefaultClickListener());
        view.findViewById(R.id.confirm_iv).setOnClickListener(
                new MDefaultClickListener());

        int addView = addContentView();

        // A hook result of zero or less skips inflating content and never calls initContent.
        if(addView > 0){
            View contentParent = LayoutInflater.from(context)
                    .inflate(addView, null);
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            FrameLayout fl_content = (FrameLayout) view.findViewById(R.id.fl_dialog_content);
            fl_content.addView(contentParent, flp);
            initContent(contentParent);
        }

    }

    /**
     * 选择取消或确定回调监听
     */
    class MDefaultClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Confirm runs confirmClick before closing, while cancel only closes; cancel()
            // dispatches to any subclass override.
            if (v.getId() == R.id.confirm_iv) {
                confirmClick();
            }
            cancel();
        }
    }

    public void show() {
        dialog.show();// 显示对话框
    }

    public void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void initContent(View contentParent) {
    }

    public abstract void initBottom() ;

    public abstract int addContentView() ;

    /**
     * Does nothing by default; subclasses override it to act on confirm before the dialog closes.
     */
    protected void confirmClick() {
        // overide by subclass

    }
}
