/*
 * Builds and shows a non-modal, undimmed volume dialog. In portrait it sits full-width at the
 * bottom-left; in landscape it sits full-height at the bottom-right. builder() must run before
 * show(): it inflates the layout, reads the selected scene from preferences and picks that scene's
 * preference file. From that file it loads the auto-gain flag (default 1) and the gain (default
 * 60) into the switch and seekbar. Toggling auto gain, or releasing the seekbar, sends the value
 * to the audio device and saves it in that scene's file. The channel button toggles the recorder
 * manager's left/right swap and swaps the labels.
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

public class AlayaProVolumeSettingsDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private RecorderVideoManager recorderManager;

    private ImageView switchChannelIv;
    private ImageView cancelIv;
    private ImageView confirmIv;
    private IAudioDevice device;
    private Display display;
    private TextView tvL;
    private TextView tvR;

    private SwitchButton sbMd;
    private SeekBar dialogVolumeSbGain;
    private TextView dialogVolumeTvGain;
    private SwitchButton micSbMd;

    /**
     * Mirrors the recorder manager's swap mode; true means the L and R labels are shown swapped.
     */
    private boolean switchState;

    /**
     * 1 when automatic gain is on, 0 when off; the same value is sent to the device and stored.
     */
    private int agc;
    private String scene;

    /**
     * Preference file of the current scene; it stays null for an unknown scene, and the listeners
     * then skip saving.
     */
    private SharedPreferences preference;

    public AlayaProVolumeSettingsDialog(Context context, RecorderVideoManager manager, IAudioDevice device) {
        this.context = context;
        recorderManager = manager;
        this.device = device;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public AlayaProVolumeSettingsDialog builder() {
        View view;
        // The two branches differ only in dialog style, which bottom corner is used, and whether
        // width or height fills the parent.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_alaya_pro_volume_settings, null);
            dialog = new Dialog(context, R.style.VolumeDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.0f;
            lp.x = 0;
            lp.y = 0;
            // Lets touches outside the dialog reach the windows behind it, which together with
            // dimAmount 0 keeps the screen behind usable.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_alaya_pro_volume_settings, null);
            dialog = new Dialog(context, R.style.LandscapeDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.0f;
            lp.x = 0;
            lp.y = 0;
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialogWindow.setAttributes(lp);
        }


        // initView must come before initData, which writes into the views. initListener comes
        // last, so the switch and seekbar values set during loading do not fire the saving
        // listeners.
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
        sbMd = view.findViewById(R.id.sb_md);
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
     * 初始化切换布局，布局状态跟着录制管理器当前的声道状态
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
        sbMd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends the new state to the device through intelligentGainSwitchUI
                // and then saves it for the current scene.
                if (isChecked) {
                    agc = 1;
                    intelligentGainSwitchUI(agc);
                } else {
                    agc = 0;
                    intelligentGainSwitchUI(agc);
                }
                if (preference != null)
                    PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
            }
        });

        micSbMd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }


    /**
     * 初始化显示的数据
     */
    private void initShowUI() {
        // The empty default matches no scene, so initScene falls through to its disabled branch.
        scene = PreferenceUtils.getString(context.getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE), "alaya_set_scene_selection_pro", "");
        initScene(scene);
        recorderManager.isSwitchChannel();
    }

    private void initScene(String scene) {
        // Every known scene loads the same keys and defaults; only the preference file name
        // differs per scene.
        if (scene.equals(SabineConstant.SceneSelection.CHAT.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_chat_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else if (scene.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_instrument_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else if (scene.equals(SabineConstant.SceneSelection.INTERVIEW.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_interview_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else if (scene.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_outdoor_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else if (scene.equals(SabineConstant.SceneSelection.SING.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_sing_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else if (scene.equals(SabineConstant.SceneSelection.STUDIO.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_studio_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else if (scene.equals(SabineConstant.SceneSelection.ASMR.toString())) {
            preference = context.getSharedPreferences("alaya_pro_set_asmr_list", Context.MODE_PRIVATE);
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", 1);
            intelligentGainSwitchUI(agc);
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            dialogVolumeSbGain.setProgress(gain);
            dialogVolumeTvGain.setText(gain + "%");
        } else {
            // Unknown scene: the controls are disabled and show 0, and preference stays null, so
            // nothing is sent or saved later.
            sbMd.setEnabled(false);
            dialogVolumeSbGain.setEnabled(false);
            dialogVolumeSbGain.setProgress(0);
            dialogVolumeTvGain.setText("0%");
        }
    }

    /**
     * 设置智能增益，并更新ui
     *
     * @param state 0:off  1:on
     */
    private void intelligentGainSwitchUI(int state) {
        // While auto gain is on, a touch listener returning true consumes every touch so the
        // seekbar cannot be dragged; returning false hands touches back to the seekbar.
        if (state == 1) {
            dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            sbMd.setChecked(true);
        } else {
            dialogVolumeSbGain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            sbMd.setChecked(false);
        }
        // Runs on every call, including the initial load in initScene, so the device receives the
        // stored state as soon as the dialog is built.
        if (device != null)
            device.setParameters(7, state);//set agc
    }


    public void show() {
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Confirm and cancel both only dismiss, because each change has already been applied to
        // the device and saved when it was made.
        switch (v.getId()) {
            case R.id.switch_channel_iv:
                switchChannel();
                break;
            case R.id.cancel_iv:
                cancel();
                break;
            case R.id.confirm_iv:
                cancel();
                break;
            default:
                break;
        }
    }

    /*
    左右声道切换
     */
    public void switchChannel() {
        // Flip first, then push the new mode to the recorder manager, then relabel, so the UI
        // always shows the mode just sent.
        switchState = !switchState;
        recorderManager.setRecoderModel(switchState);
        switchChannelUI();
    }

    /**
     * 切换声道布局UI
     */
    public void switchChannelUI() {
        String l;
        String r;
        l = context.getResources().getString(R.string.record_video_l_mic);
        r = context.getResources().getString(R.string.record_video_r_mic);
        // When swapped, the left label shows the right-mic text and the right label shows the
        // left-mic text.
        if (switchState) {
            tvL.setText(r);
            tvR.setText(l);
        } else {
            tvL.setText(l);
            tvR.setText(r);
        }
    }


    private void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class OnGainSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (dialogVolumeTvGain != null) {
                // The label rounds down to a multiple of 5; for example, progress 63 shows 60%.
                int i = (progress / 5) * 5;
                dialogVolumeTvGain.setText(i + "%");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without a scene preference file or a device, releasing the seekbar applies nothing
            // and leaves its raw position.
            if (preference != null && device != null) {
                int value = seekBar.getProgress();
                value = (value / 5) * 5;
                // Snaps the bar to the rounded value and reads it back. For example, 63 becomes
                // 60, which is sent to the device with parameter 4 and saved. Setting the progress
                // also refreshes the label through onProgressChanged.
                dialogVolumeSbGain.setProgress(value);
                value = seekBar.getProgress();
                device.setParameters(4, value);//set gain
                PreferenceUtils.putInt(preference, "alaya_set_gain", value);
            }
        }
    }

}
