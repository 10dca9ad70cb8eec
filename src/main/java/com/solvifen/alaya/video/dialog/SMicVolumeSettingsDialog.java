/*
 * Builds and drives a bottom-anchored dialog for a microphone's recording gain, its automatic-gain
 * switch and its left/right channel labels. The constructor only stores references, so builder()
 * must run before show(): it creates the Dialog, binds the views, loads the saved values and
 * attaches the listeners, in that order. The saved scene string picks which per-scene
 * SharedPreferences file backs the gain and AGC values. That file handle is shared with the
 * listeners, which write each change back to it and push it to the device through setParameters.
 * Channel swapping flips a flag kept both here and in the recorder manager, and swaps the two
 * channel labels.
 */
package com.solvifen.alaya.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.ui.views.SwitchButton;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.video.manager.RecorderVideoManager;

/**
 * 音量设置界面
 */
public class SMicVolumeSettingsDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;

    private ImageView switchChannelIv;
    private TextView tvL;
    private TextView tvR;
    private SeekBar dialogVolumeSbGain;     //录音音量Seekbar
    private SwitchButton agcSBt; //增益开关
    private TextView dialogVolumeTvGain; //增益值显示
    /**
     * Per-scene preferences file chosen in initScene; it stays null when the scene string matches
     * no known scene, and then the AGC and gain listeners save nothing.
     */
    private SharedPreferences preference;
    private ImageView cancelIv, confirmIv;
    private SwitchButton micSbMd;
    private Display display;
    /**
     * Local copy of the recorder manager's channel-swap flag; true means the two labels are shown
     * swapped.
     */
    private boolean switchState;
    private RecorderVideoManager recorderManager;
    private IAudioDevice device;
    /**
     * 1 when automatic gain is on, 0 when off; it mirrors agcSBt and the stored "alaya_set_agc"
     * value.
     */
    private int agc;
    private String scene;

    /**
     * No views or Dialog exist yet, so show() before builder() would use a null dialog.
     */
    public SMicVolumeSettingsDialog(Context context, RecorderVideoManager mRecorderVideoManager, IAudioDevice device) {
        this.context = context;
        this.recorderManager = mRecorderVideoManager;
        this.device = device;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Both branches inflate the same layout and differ only in style, gravity and which dimension
     * fills the parent. Portrait spans the full width at the bottom-left, and landscape spans the
     * full height at the bottom-right. Returns this so the caller can chain show().
     */
    public SMicVolumeSettingsDialog builder() {
        // 获取Dialog视图
        View view;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_alaya_smic_volume_settings, null);
            dialog = new Dialog(context, R.style.VolumeDialogStyle);
            // 将布局设置给Dialog
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);// 底部显示

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.0f;
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the window behind, and
            // dimAmount 0 leaves that window undimmed, so the screen underneath stays usable while
            // the panel is open.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_alaya_smic_volume_settings, null);
            dialog = new Dialog(context, R.style.LandscapeDialogStyle);
            // 将布局设置给Dialog
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);// 底部显示

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.0f;
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        }


        // initView must come first because the later steps use the view fields. initData runs
        // before initListener, so setting the initial switch state and progress does not fire the
        // listeners' save code.
        initView(view);
        initData();
        initListener();
        return this;

    }


    private void initView(View view) {

        switchChannelIv = view.findViewById(R.id.switch_channel_iv);
        tvL = view.findViewById(R.id.dialog_volume_tv_l);
        tvR = view.findViewById(R.id.dialog_volume_tv_r);
        dialogVolumeSbGain = view.findViewById(R.id.dialog_volume_sb_gain);
        agcSBt = view.findViewById(R.id.sb_md);
        dialogVolumeTvGain = view.findViewById(R.id.dialog_volume_tv_gain);
        cancelIv = view.findViewById(R.id.cancel_iv);
        confirmIv = view.findViewById(R.id.confirm_iv);
        micSbMd = view.findViewById(R.id.mic_sb_md);

    }

    private void initData() {
        initShowUI();
        initSwitchChannel();

    }

    /**
     * Reads the current swap flag from the recorder manager so the labels match the recorder's
     * state when the dialog opens.
     */
    private void initSwitchChannel() {
        switchState = recorderManager.isSwitchChannel();
        switchChannelUI();
    }

    private void initListener() {
        switchChannelIv.setOnClickListener(this);
        cancelIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);
        dialogVolumeSbGain.setOnSeekBarChangeListener(new OnGainSeekBarChangeListener());
        // Stores 1 or 0, updates the slider lock and the device through intelligentGainSwitchUI,
        // and persists the value only when a scene file was chosen.
        agcSBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agc = 1;
                    intelligentGainSwitchUI(agc);
                } else {
                    agc = 0;
                    intelligentGainSwitchUI(agc);
                }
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

    /**
     * The scene comes from "alaya_scene_list" under "alaya_set_scene_selection_smic", with "" as
     * the default; a value that names no known scene falls into initScene's final branch.
     */
    private void initShowUI() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
        scene = PreferenceUtils.getString(sharedPreferences, "alaya_set_scene_selection_smic", "");
        initScene(scene);

        recorderManager.isSwitchChannel();
    }

    /**
     * Each known scene maps to its own preferences file. From that file, AGC defaults to 1 (on)
     * and gain defaults to 60. For example, a fresh CHAT scene shows the switch on, the slider at
     * 60 and the text "60%".
     */
    private void initScene(String scene) {
        if (scene.equals(SabineConstant.SceneSelection.CHAT.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_chat_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else if (scene.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_instrument_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else if (scene.equals(SabineConstant.SceneSelection.INTERVIEW.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_interview_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else if (scene.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_outdoor_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else if (scene.equals(SabineConstant.SceneSelection.SING.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_sing_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else if (scene.equals(SabineConstant.SceneSelection.STUDIO.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_studio_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else if (scene.equals(SabineConstant.SceneSelection.ASMR.toString())) {
            preference = context.getSharedPreferences("alaya_smic_set_asmr_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");

        } else {
            // For an unrecognized scene, both controls are disabled and the display shows 0%.
            // preference stays null, so nothing is saved.
            agcSBt.setEnabled(false);
            dialogVolumeSbGain.setEnabled(false);
            dialogVolumeSbGain.setProgress(0);
            dialogVolumeTvGain.setText(0 + "%");
        }
    }

    /**
     * 智能增益开关状态
     */
    private void intelligentGainSwitchUI(int state) {
        // With AGC on, a touch listener that returns true consumes every touch on the slider, so
        // the user cannot drag it but still sees the value. With AGC off, returning false lets the
        // SeekBar handle touches normally. Each call replaces the previous listener.
        if (state == 1) {
            dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            agcSBt.setChecked(true);
        } else {
            dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            agcSBt.setChecked(false);
        }
        // The state goes to the device under parameter id 7 whenever a device is present,
        // including during the initial load, so opening the dialog re-sends the stored AGC state.
        if (device != null) {
            device.setParameters(7, state);
        }
    }


    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both only dismiss, because every control already saves and applies
        // its value as it changes.
        switch (v.getId()) {
            case R.id.cancel_iv:
                cancel();
                break;
            case R.id.confirm_iv:
                cancel();
                break;
            case R.id.switch_channel_iv:
                switchChannel();
                break;
        }
    }


    /**
     * 切换声道
     */
    public void switchChannel() {
        // The flag is flipped before it is passed to setRecoderModel, so the recorder and the
        // labels get the same new value.
        switchState = !switchState;
        recorderManager.setRecoderModel(switchState);
        switchChannelUI();
    }
    /**
     * 切换声道UI
     */
    public void switchChannelUI() {
        // When switched, the left label shows the right-mic string and the right label shows the
        // left-mic string.
        String l = context.getResources().getString(R.string.record_video_l_mic);
        String r = context.getResources().getString(R.string.record_video_r_mic);
        if (switchState) {
            tvL.setText(r);
            tvR.setText(l);
        } else {
            tvL.setText(l);
            tvR.setText(r);
        }
    }

    /**
     * 取消Dialog显示
     */
    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }



    /**
     * Shows the gain in steps of 5 while dragging, and applies and saves it only when the touch is
     * released.
     */
    private class OnGainSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (dialogVolumeTvGain != null) {
                // Integer division floors to a multiple of 5, so progress 63 and 64 both display
                // 60%, while 65 displays 65%.
                int i = (progress / 5) * 5;
                dialogVolumeTvGain.setText(i + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Nothing is sent or saved unless both a scene file and a device exist; otherwise the
            // bar keeps the raw dragged position.
            if (preference != null && device != null) {
                int value = seekBar.getProgress();
                int i = value / 5;
                value = i * 5;
                // The bar is snapped to the floored value and its progress is read again, so the
                // value sent under parameter id 4 and stored equals what the bar shows. For
                // example, a release at 58 sets the bar to 55, then sends and stores 55.
                dialogVolumeSbGain.setProgress(value);
                value = seekBar.getProgress();
                device.setParameters(4, value);
                PreferenceUtils.putInt(preference, "alaya_set_gain", value);
            }
        }
    }

}
