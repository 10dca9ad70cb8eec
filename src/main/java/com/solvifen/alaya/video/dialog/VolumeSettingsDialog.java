/*
 * Builds a bottom-anchored, non-dimming dialog for recording audio settings: an automatic gain
 * control (AGC) switch, a manual gain slider, and a left/right microphone channel swap. builder()
 * must run before show(); it creates the window for the current orientation, then binds views,
 * loads state and attaches listeners, in that order. State comes from the SharedPreferences that
 * AlayaSenceSetUtil returns for the connected device's name, and from the camera view's channel
 * flag. Each change takes effect at once: AGC goes to preferences and SWDeviceManager, and a
 * channel swap goes to the camera view, so confirm and cancel both only dismiss the dialog.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;
import com.solvifen.alaya.recordfragment.seekbarlistener.GainSeekBarListener;
import com.solvifen.alaya.ui.views.SwitchButton;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.State;

public class VolumeSettingsDialog implements View.OnClickListener {

    /**
     * Created by builder() and null until then, so show() needs builder() to have run first.
     */
    private Dialog dialog;
    private Context context;
    private ImageView switchChannelIv;
    private TextView tvL;
    private TextView tvR;
    private SeekBar dialogVolumeSbGain;
    private SwitchButton sbMd;
    private TextView dialogVolumeTvGain;
    private ImageView cancelIv;
    private ImageView confirmIv;
    private SwitchButton micSbMd;
    /**
     * True when the left and right microphone labels are swapped; it mirrors the camera view's
     * channel flag and is toggled by switchChannel().
     */
    private boolean switchState;
    private CameraRecordGLSurfaceView cameraView;
    private String scene;
    /**
     * Per-device scene preferences. When this is null the gain controls are disabled and AGC
     * changes are not stored.
     */
    private SharedPreferences preference;
    /**
     * Holds SabineConstant.ON or OFF, and is written to the "alaya_set_agc" key whenever the AGC
     * switch changes.
     */
    private int agc;


    public VolumeSettingsDialog(Context context, CameraRecordGLSurfaceView cameraView) {
        this.context = context;
        this.cameraView = cameraView;
    }

    public VolumeSettingsDialog builder() {

        // 获取布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_volume_settings, null);

        // 竖屏布局
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // 定义Dialog布局和参数
            dialog = new Dialog(context, R.style.VolumeDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0f;
            lp.x = 0;
            lp.y = 0;
            // Lets touches outside the dialog reach the screen behind it, while
            // setCanceledOnTouchOutside(false) keeps those touches from closing the dialog.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        } else { // 横屏布局
            // 定义Dialog布局和参数
            dialog = new Dialog(context, R.style.LandscapeDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // In landscape the panel spans the full height along the right edge instead of the
            // full width along the bottom.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0f;
            lp.x = 0;
            lp.y = 0;
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        }
        // 初始化控件
        initView(view);
        // 设置显示内容
        initData();
        // 设置事件监听
        initListener();

        return this;
    }

    private void initView(View view) {
        switchChannelIv = view.findViewById(R.id.switch_channel_iv);
        tvL = view.findViewById(R.id.dialog_volume_tv_l);
        tvR = view.findViewById(R.id.dialog_volume_tv_r);
        dialogVolumeSbGain = view.findViewById(R.id.dialog_volume_sb_gain);
        sbMd = view.findViewById(R.id.sb_md);
        dialogVolumeTvGain = view.findViewById(R.id.dialog_volume_tv_gain);
        cancelIv = view.findViewById(R.id.cancel_iv);
        confirmIv = view.findViewById(R.id.confirm_iv);
        micSbMd = view.findViewById(R.id.mic_sb_md);

        ImageView ivDialogHeader = view.findViewById(R.id.iv_dialog_icon);
        ivDialogHeader.setImageResource(R.drawable.record_video_volume);
        TextView tvDialogHeader = view.findViewById(R.id.tv_dialog_title);
        tvDialogHeader.setText(R.string.dialog_volume_settings_setting);
    }

    private void initData() {
        initShowUI();
        initSwitchChannel();
    }

    private void initSwitchChannel() {
        switchState = cameraView.isSwitchChannel();
        switchChannelUI();
    }

    private void initListener() {
        switchChannelIv.setOnClickListener(this);
        cancelIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);

        // The listener keeps the preference captured at this point; if it is null now, it stays
        // null for this listener.
        dialogVolumeSbGain.setOnSeekBarChangeListener(new GainSeekBarListener(preference, dialogVolumeTvGain));
        sbMd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agc = SabineConstant.ON;
                    intelligentGainSwitchUI(agc);
                } else {
                    agc = SabineConstant.OFF;
                    intelligentGainSwitchUI(agc);
                }
                // Without a scene preference the AGC change still reaches the device but is not
                // stored.
                if (preference != null) {
                    PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
                }
            }
        });
        micSbMd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    private void initShowUI() {
        String deviceName = SWDeviceManager.getInstance().getDeviceInfo().getDeviceName();
        LogUtils.e("deviceName = " + deviceName);
        preference = AlayaSenceSetUtil.getCurrentSenceSP(deviceName);
        initScene();
        switchState = cameraView.isSwitchChannel();
    }

    private void initScene() {
        if (preference != null) {

            // Missing keys fall back to AGC on and 60% gain, so a fresh scene shows a locked
            // slider at 60%.
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", SabineConstant.ON);
            intelligentGainSwitchUI(agc);

            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else {
            // With no scene, both controls are disabled and the slider shows 0%.
            sbMd.setEnabled(false);
            dialogVolumeSbGain.setEnabled(false);
            dialogVolumeSbGain.setProgress(0);
            dialogVolumeTvGain.setText("0%");
        }
    }

    /**
     * Applies an AGC value to both the UI and the device; any value other than ON is treated as
     * off.
     */
    private void intelligentGainSwitchUI(int agc) {
        if (agc == SabineConstant.ON) {
            // Returning true consumes every touch, so the slider cannot be dragged while automatic
            // gain is on; the false-returning listener in the other branch restores normal
            // dragging.
            dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            sbMd.setChecked(true);
            SWDeviceManager.getInstance().setAgc(State.OPEN);
        } else {
            dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            sbMd.setChecked(false);
            SWDeviceManager.getInstance().setAgc(State.CLOSE);
        }

    }


    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_channel_iv:
                switchChannel();
                break;
            // Confirm and cancel behave the same because every change was already applied when it
            // was made.
            case R.id.confirm_iv:
                cancel();
                break;
            case R.id.cancel_iv:
                cancel();
                break;
        }

    }

    public void switchChannel() {
        switchState = !switchState;
        // Pushes the new state to the camera view before relabeling, so the recorder and the
        // labels stay in step.
        cameraView.setRecoderModel(switchState);
        switchChannelUI();
    }

    public void switchChannelUI() {
        String leftMic = context.getResources().getString(R.string.record_video_l_mic);
        String rightMic = context.getResources().getString(R.string.record_video_r_mic);
        // When swapped, the left text view shows the right-mic string and the right one shows the
        // left-mic string; otherwise each shows its own side.
        if (switchState) {
            tvL.setText(rightMic);
            tvR.setText(leftMic);
        } else {
            tvL.setText(leftMic);
            tvR.setText(rightMic);
        }
    }

    private void cancel() {
        if (dialog != null)
            dialog.dismiss();
    }
}
