/*
 * Shows microphone gain, monitor, noise-suppression and music-mix controls for one of three modes,
 * and sends every change to the device through SWDeviceManager. Each mode keeps its values in its
 * own SharedPreferences file. Construction runs in a fixed order: the base constructor inflates
 * the content and passes its root to initContent, then initCostumView picks the preferences file
 * from currentPos, wires the views and replays the stored values to the device and the widgets.
 * The slider and switch listeners send the new value to the device and save it under the same keys
 * that advancedSettingData reads back.
 */
package com.solvifen.alaya.video.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.util.AlayaMike;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.recordfragment.seekbarlistener.DefaultSeekBarListener;
import com.solvifen.alaya.recordfragment.seekbarlistener.MusicSeekBarListener;
import com.solvifen.alaya.ui.views.SwitchButton;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.ANSLevel;
import com.solvifen.swiss.provide.enums.State;

public class MikeVolumeSettingsDialog extends RecordCommDialog{
    private SeekBar mikesb, mobileMikesb, monitorsb, denoisesb,  mixsb;
    private TextView mikeTv, mobileMikeTv, monitorTv, denoiseTv, mixTv;
    /**
     * denoiseValue is the level 0 to 3 derived from the slider; denoiseValueOld is the last level
     * sent and saved, compared on release so an unchanged level is not sent again.
     */
    private int denoiseValue = 0;
    private int denoiseValueOld = 0;
    private SwitchButton agcSBt,swb_mix;
    /**
     * These mirror the two switches, hold SabineConstant.ON or OFF, and are persisted under
     * alaya_set_agc and alaya_set_mix.
     */
    private int agc = SabineConstant.ON;
    private int aMix = SabineConstant.ON;
    private LinearLayout rl_mike, rl_mob_mike, rl_monitor, rl_denoise, rl_mix;
    private SharedPreferences preference ;
    /**
     * Assigned by initContent while the base constructor is still running. It must keep having no
     * initializer: an initializer would run after super() returns and overwrite the root before
     * initCostumView uses it.
     */
    private View rootParent;
    /**
     * Index into _sp_name, so only 0, 1 or 2 select a preferences file; 0 also hides the mix row.
     */
    private int currentPos = 1;
    private MusicSeekBarListener musicSeekBarListener;
    /**
     * One preferences file per mode, chosen by currentPos.
     */
    private static final String[] _sp_name = new String[]{
            "alaya_mike_set_interview_list",
            "alaya_mike_set_normal_list",
            "alaya_mike_set_please_list"
    };
    public MikeVolumeSettingsDialog(Context context, int currentPos) {
        super(context);
        // Runs after super() and after the field initializers, so initCostumView sees the caller's
        // value rather than the default of 1.
        this.currentPos = currentPos;
        initCostumView();
    }

    @Override
    public void initContent(View contentParent) {
        rootParent = contentParent;
    }

    @Override
    public void initBottom() {
        tv_bottom_title.setText(R.string.dialog_volume_settings_setting);
        iv_bottom_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.record_video_volume));
    }

    private void initCostumView() {
        // The preferences file must be chosen before the views are wired, because the listeners
        // and advancedSettingData read and write it.
        preference = context.getSharedPreferences(_sp_name[currentPos], Context.MODE_PRIVATE);
        initView(rootParent);
        resetRecordData();
    }

    /**
     * Base MDefaultClickListener calls cancel() through virtual dispatch, so both the cancel and
     * confirm buttons reach this override. It releases the mix slider listener before the dialog
     * is dismissed.
     */
    public void cancel(){
        if(musicSeekBarListener != null){
            musicSeekBarListener.distory();
        }
        super.cancel();
    }

    private void initView(View window) {
        rl_mike = (LinearLayout) window.findViewById(R.id.rl_mike);
        rl_mob_mike = (LinearLayout) window.findViewById(R.id.rl_mob_mike);
        rl_monitor = (LinearLayout) window.findViewById(R.id.rl_monitor);
        rl_denoise = (LinearLayout) window.findViewById(R.id.rl_denoise);
        rl_mix = (LinearLayout) window.findViewById(R.id.rl_mix);

        mikesb = (SeekBar) window.findViewById(R.id.sence_settings_sb_mike);
        mikeTv = (TextView) window.findViewById(R.id.sence_settings_tv_mike);
        mobileMikesb = (SeekBar) window.findViewById(R.id.sence_settings_sb_mobile_mike);
        mobileMikeTv = (TextView) window.findViewById(R.id.sence_settings_tv_mobile_mike);

        agcSBt = (SwitchButton) window.findViewById(R.id.sb_md);
        swb_mix = (SwitchButton) window.findViewById(R.id.swb_mix);
        monitorsb = (SeekBar) window.findViewById(R.id.sence_settings_sb_monitor);
        monitorTv = (TextView) window.findViewById(R.id.sence_settings_tv_monitor);
        denoisesb = (SeekBar) window.findViewById(R.id.sence_settings_sb_denoise);
        denoiseTv = (TextView) window.findViewById(R.id.sence_settings_tv_denoise);
        mixTv = (TextView) window.findViewById(R.id.sence_settings_tv_mix);
        mixsb = (SeekBar) window.findViewById(R.id.sence_settings_sb_mix);

        mikesb.setOnSeekBarChangeListener(new OnMikeSeekBarChangeListener(mikeTv));
        mobileMikesb.setOnSeekBarChangeListener( new OnMobileMikeSeekBarChangeListener(mobileMikeTv));
        monitorsb.setOnSeekBarChangeListener(new OnMonitorSeekBarChangeListener(monitorTv));
        // Kept in a field so cancel can call distory on it.
        musicSeekBarListener = new MusicSeekBarListener(mixsb,mixTv);
        mixsb.setOnSeekBarChangeListener(musicSeekBarListener);
        denoisesb.setOnSeekBarChangeListener(new OnDenoiseSeekBarChangeListener());

        agcSBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intelligentGainSwitch();

            }
        });

        swb_mix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the aMix field rather than from the switch's own checked state,
                // then persists the result.
                if (SabineConstant.ON == aMix) {
                    aMix = SabineConstant.OFF;
                    SWDeviceManager.getInstance().setMusicMix(State.CLOSE);
                } else {
                    aMix = SabineConstant.ON;
                    SWDeviceManager.getInstance().setMusicMix(State.OPEN);
                }
                PreferenceUtils.putInt(preference, "alaya_set_mix", aMix);
            }

        });

        // Mode 0 shows no music-mix row.
        if (currentPos == 0) {
            window.findViewById(R.id.ll_mix).setVisibility(View.GONE);
        }
    }

    /** 恢复默认设置，无状态 */
    private void resetRecordData() {

        // The AlayaMike call matching currentPos runs first; advancedSettingData then pushes the
        // stored AGC, mix and gain values to the device.
        if (currentPos == 0) {
            AlayaMike.interview(context.getApplicationContext(), false);
        } else if (1 == currentPos) {
            AlayaMike.normal(context.getApplicationContext(), false);
        } else if (2 == currentPos) {
            AlayaMike.please(context.getApplicationContext(), false);
        }

        advancedSettingData();

    }

    /**
     * Both gain rows are hidden first. With AGC on, both stay hidden. With AGC off, only the main
     * mic row is shown again, and the stored gain (60 if none is stored) is sent with
     * setMicEffect.
     */
    private void intelligentGainSwitchUI(int gain) {
        rl_mike.setVisibility(View.GONE);
        rl_mob_mike.setVisibility(View.GONE);
        if (gain == SabineConstant.ON) {
            agcSBt.setChecked(true);
            SWDeviceManager.getInstance().setAgc(State.OPEN);
        } else {
            agcSBt.setChecked(false);
            rl_mike.setVisibility(View.VISIBLE);
            SWDeviceManager.getInstance().setAgc(State.CLOSE);
            int value = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            SWDeviceManager.getInstance().setMicEffect(value);
        }
    }

    private void advancedSettingData() {
        // AGC and mix default to ON when nothing has been stored for this mode.
        agc = PreferenceUtils.getInt(preference, "alaya_set_agc", SabineConstant.ON);
        intelligentGainSwitchUI(agc);

        aMix = PreferenceUtils.getInt(preference, "alaya_set_mix", SabineConstant.ON);
        LogUtils.e("aMix = " + aMix);
        if (aMix == SabineConstant.ON) {
            swb_mix.setChecked(true);
            SWDeviceManager.getInstance().setMusicMix(State.OPEN);
        } else {
            swb_mix.setChecked(false);
            SWDeviceManager.getInstance().setMusicMix(State.CLOSE);
        }

        // The mix slider shows the current system volume, not a stored value.
        int track = SystemUtil.getCurrentVolume();
        mixsb.setProgress(track);
        mixTv.setText(track + "%");

        //主麦增益
        int mikegain = PreferenceUtils.getInt(preference, "alaya_set_gain", 0);
        // This reads alaya_set_gain with a default of 0 for display, while intelligentGainSwitchUI
        // sends 60 to the device when the key is absent.
        mikesb.setProgress(mikegain);
        mikeTv.setText(mikegain + "%");

        //辅麦增益
        mobileMikesb.setProgress(mikegain);
        // Both mic sliders share the single alaya_set_gain value.
        mobileMikeTv.setText(mikegain + "%");

        int monitormGain = PreferenceUtils.getInt(preference, "alaya_set_monitor", 0);
        monitorsb.setProgress(monitormGain);
        monitorTv.setText(monitormGain + "%");

        int ans = PreferenceUtils.getInt(preference, "alaya_set_ans", 0);
        // Seeding the old level means that releasing the slider on the same level sends nothing.
        denoiseValueOld = ans;
        // Stored levels 0 to 3 map to slider positions 0, 33, 66 and 100; any other stored value
        // leaves the slider and label as inflated.
        if (ans == 0) {
            denoiseTv.setText(R.string.dialog_sence_settings_denoise_close);
            denoisesb.setProgress(0);
        } else if (ans == 1) {
            denoiseTv.setText(R.string.dialog_sence_settings_denoise_low);
            denoisesb.setProgress(33);
        } else if (ans == 2) {
            denoiseTv.setText(R.string.dialog_sence_settings_denoise_middle);
            denoisesb.setProgress(66);
        } else if (ans == 3) {
            denoiseTv.setText(R.string.dialog_sence_settings_denoise_high);
            denoisesb.setProgress(100);
        }
    }

    private void intelligentGainSwitch() {
        // Flips the state, applies it to the UI and the device, then persists it.
        if (agc == SabineConstant.ON) {
            agc = SabineConstant.OFF;
            intelligentGainSwitchUI(agc);
            PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
        } else {
            agc = SabineConstant.ON;
            intelligentGainSwitchUI(agc);
            PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
        }
    }

    private void denoise(int level) {

        // The level is used as an ANSLevel ordinal, so levels 0 to 3 must line up with the order
        // and count of that enum's constants.
        SWDeviceManager.getInstance().setAns(ANSLevel.values()[level]);
    }

    @Override
    public int addContentView() {
        return R.layout.dialog_alaya_mike_volume_settings;
    }

    /**
     * While the slider is dragged, only the label changes; the device and the preferences are
     * updated on release.
     */
    private class OnDenoiseSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
            // Buckets: 0 gives level 0, 1 to 33 give 1, 34 to 66 give 2, and 67 to 100 give 3. For
            // example, progress 50 gives level 2 and shows the middle label.
            if (value == 0) {
                denoiseValue = 0;
            } else if (value > 0 && value <= 33) {
                denoiseValue = 1;
            } else if (value > 33 && value <= 66) {
                denoiseValue = 2;
            } else if (value > 66 && value <= 100) {
                denoiseValue = 3;
            }

            if (denoiseValue == 0) {
                denoiseTv.setText(R.string.dialog_sence_settings_denoise_close);
            } else if (denoiseValue == 1) {
                denoiseTv.setText(R.string.dialog_sence_settings_denoise_low);
            } else if (denoiseValue == 2) {
                denoiseTv.setText(R.string.dialog_sence_settings_denoise_middle);
            } else if (denoiseValue == 3) {
                denoiseTv.setText(R.string.dialog_sence_settings_denoise_high);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int value = seekBar.getProgress();
            if (value == 0) {
                denoiseValue = 0;
                // Each snap target (0, 33, 66, 100) lies inside its own bucket, so the
                // onProgressChanged call fired by setProgress computes the same level.
                denoisesb.setProgress(0);
            } else if (value > 0 && value <= 33) {
                denoiseValue = 1;
                denoisesb.setProgress(33);
            } else if (value > 33 && value <= 66) {
                denoiseValue = 2;
                denoisesb.setProgress(66);
            } else if (value > 66 && value <= 100) {
                denoiseValue = 3;
                denoisesb.setProgress(100);
            }

            // Example: old level 2, released at 40, snaps to 66 and gives level 2, so nothing is
            // sent or saved.
            if (denoiseValueOld != denoiseValue) {
                if (denoiseValue == 0) {
                    denoise(denoiseValue);
                } else if (denoiseValue == 1) {
                    denoise(denoiseValue);
                } else if (denoiseValue == 2) {
                    denoise(denoiseValue);
                } else if (denoiseValue == 3) {
                    denoise(denoiseValue);
                }
                PreferenceUtils.putInt(preference, "alaya_set_ans", denoiseValue);
                denoiseValueOld = denoiseValue;
            }
        }

    }

    private class OnMonitorSeekBarChangeListener extends DefaultSeekBarListener {


        public OnMonitorSeekBarChangeListener(TextView textView) {
            super(textView);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int value = seekBar.getProgress();
                // Rounds down to a multiple of 5 (47 becomes 45). value2 re-reads the progress
                // after the snap, so the device and the preferences get 45.
                int point = (value / 5) * 5;
                monitorsb.setProgress(point);

                int value2 = seekBar.getProgress();
                SWDeviceManager.getInstance().setMonitor(value2);
                PreferenceUtils.putInt(preference, "alaya_set_monitor", value2);
            }
        }
    }

    /**
     * Uses the same device call and preference key as the main mic listener, so either slider
     * overwrites the other's saved gain.
     */
    private class OnMobileMikeSeekBarChangeListener extends DefaultSeekBarListener {


        public OnMobileMikeSeekBarChangeListener(TextView textView) {
            super(textView);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int value = seekBar.getProgress();
                int point = (value / 5) * 5;
                mobileMikesb.setProgress(point);

                int value2 = seekBar.getProgress();
                SWDeviceManager.getInstance().setMicEffect(value2);
                PreferenceUtils.putInt(preference, "alaya_set_gain", value2);
            }
        }
    }

    private class OnMikeSeekBarChangeListener extends DefaultSeekBarListener {


        public OnMikeSeekBarChangeListener(TextView textView) {
            super(textView);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int value = seekBar.getProgress();
                int point = (value / 5) * 5;
                mikesb.setProgress(point);

                int value2 = seekBar.getProgress();
                SWDeviceManager.getInstance().setMicEffect(value2);
                PreferenceUtils.putInt(preference, "alaya_set_gain", value2);
            }
        }
    }
}
