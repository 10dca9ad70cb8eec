/*
 * Builds the audio or video settings panel for a connected microphone device, keeping on-screen
 * controls, saved preferences and the device in step. After the view is inflated, init looks up
 * the views and attaches a listener to each SeekBar, then hides controls by device type, lets the
 * subclass reset the device, and loads saved values into the UI. Clicks on the toggles flip a
 * flag, send the new state to SWDeviceManager, store it under an "alaya_set_*" key and redraw the
 * toggle. Subclasses supply the preference store, the device reset and extra visibility rules; the
 * preference store must exist before initView, because the listeners receive it when they are
 * built.
 */
package com.solvifen.alaya.recordfragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;
import com.solvifen.alaya.recordfragment.seekbarlistener.DenoiseSeekBarListener;
import com.solvifen.alaya.recordfragment.seekbarlistener.GainSeekBarListener;
import com.solvifen.alaya.recordfragment.seekbarlistener.MonitorSeekBarListener;
import com.solvifen.alaya.recordfragment.seekbarlistener.MusicSeekBarListener;
import com.solvifen.alaya.recordfragment.seekbarlistener.ReverberationSeekBarListener;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.enums.State;

/**
 * Base fragment for one settings page; the abstract methods at the end let each device-specific
 * subclass plug in its own storage and reset logic.
 */
public abstract class RecordAudioChildFragment extends Fragment implements View.OnClickListener {
    public View rl_reverberation, rl_denise;
    public TextView tv_scene;
    private TextView resetTv;
    private SeekBar monitorsb, gainsb, mixsb, denoisesb, reverberationSb, autoGainSb;
    private ImageView autoGain, autoMix, shake_open, shake_check;
    private TextView monitorTv, gainTv, mixTv, denoiseTv, reverberationTv, tv_shake, tv_check, tv_music_mix;
    public View ll_devocal, ll_gain;
    /**
     * Devocal (shake) and snap-devocal (autoCheck) switch states, loaded from preferences in
     * initViewData and flipped in onClick.
     */
    private boolean shake, autoCheck;
    /**
     * Auto gain and auto music-mix states, holding SabineConstant.ON or OFF rather than booleans
     * so they can be written to preferences directly.
     */
    private int agc, amix;
    private RelativeLayout videoSenceSettingsRl;
    private SharedPreferences preference;
    private int recordType = 0;
    public int deviceType = 0;
    /**
     * Used as a string resource id for the scene title; the default -1 leaves the title as laid
     * out.
     */
    private int senceId = -1;
    /**
     * Scene index: it feeds AlayaSenceSetUtil.getRecordMode, and on a K_MIC only position 0 shows
     * the auto-mix toggle.
     */
    private int sencePos = 0;
    /*分别保存各个seekbar监听事件*/
    private GainSeekBarListener gainSeekBarListener;
    private MonitorSeekBarListener monitorSeekBarListener;
    private MusicSeekBarListener musicSeekBarListener;
    private DenoiseSeekBarListener denoiseSeekBarListener;
    private ReverberationSeekBarListener reverberationSeekBarListener;

    /**
     * Carries the settings the view setup needs; the no-argument constructor leaves them at their
     * defaults (type 0, scene -1, position 0).
     */
    public RecordAudioChildFragment(int deviceType, int senceId, int recordType, int sencePos) {
        this.recordType = recordType;
        this.deviceType = deviceType;
        this.senceId = senceId;
        this.sencePos = sencePos;
    }

    /**
     * For the system, which restores the fragment; its parent then puts a new one in its place.
     */
    public RecordAudioChildFragment() {
    }

    @Override
    public void onDestroyView() {
        // Called before super so the music listener is released while its views still exist.
        if (musicSeekBarListener != null)
            musicSeekBarListener.distory();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since initView passes this store to the gain, monitor,
        // denoise and reverb listeners.
        preference = setSharedPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Record type 0 uses the audio layout and any other value the video dialog layout, so some
        // views may be missing; gainsb and autoGain are null-checked for that reason.
        int layout = recordType == 0 ? R.layout.fragment_record_audio_child : R.layout.dialog_video_settings;
        View view = inflater.inflate(layout, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        initView(view);
        // Only a positive id is looked up, so the -1 default never reaches setText(int).
        if (senceId > 0) {
            tv_scene.setText(senceId);
        }
        updataView();
        initData();
    }

    private void updataView() {
        // Subclass rules run first, so the device-type rules below can still override them.
        modifyViewVisiable();
        // Silver and Pro hide reverb; K_MIC hides denoise and gain, shows the devocal row, and
        // shows auto-mix only for scene position 0. Other types keep the layout as is.
        if (deviceType == SabineConstant.DeviceType.ALAYA_SILVER || SabineConstant.DeviceType.ALAYA_PRO == deviceType) {
            ApiUtils.setVisiable(rl_reverberation, false);
        } else if (SabineConstant.DeviceType.K_MIC == deviceType) {
            ApiUtils.setVisiable(rl_denise, false);
            ApiUtils.setVisiable(ll_gain, false);
            ApiUtils.setVisiable(ll_devocal, true);
            ApiUtils.setVisiable(autoMix, sencePos == 0 ? true : false);
            ApiUtils.setVisiable(tv_music_mix, sencePos == 0 ? true : false);
        }
    }

    private void initView(View view) {
        rl_reverberation = view.findViewById(R.id.rl_reverberation);
        rl_denise = view.findViewById(R.id.rl_denise);
        tv_scene = (TextView) view.findViewById(R.id.dialog_video_advanced_tv_scene);
        resetTv = (TextView) view.findViewById(R.id.sence_settings_tv_reset);
        monitorsb = (SeekBar) view.findViewById(R.id.sence_settings_sb_monitor);
        monitorTv = (TextView) view.findViewById(R.id.sence_settings_tv_monitor);
        ll_gain = view.findViewById(R.id.ll_gain);
        autoGain = (ImageView) view.findViewById(R.id.sence_settings_iv_auto);
        autoGainSb = (SeekBar) view.findViewById(R.id.sence_settings_sb_auto);
        gainsb = (SeekBar) view.findViewById(R.id.sence_settings_sb_gain);
        gainTv = (TextView) view.findViewById(R.id.sence_settings_tv_gain);
        ll_devocal = view.findViewById(R.id.ll_devocal);
        shake_open = (ImageView) view.findViewById(R.id.sence_settings_shake);
        shake_check = (ImageView) view.findViewById(R.id.sence_settings_check);
        tv_shake = (TextView) view.findViewById(R.id.tv_shake);
        tv_check = (TextView) view.findViewById(R.id.tv_check);
        // Hidden by default; only the K_MIC branch of updataView makes it visible again.
        ll_devocal.setVisibility(View.GONE);
        autoMix = (ImageView) view.findViewById(R.id.sence_settings_iv_auto_mix);
        tv_music_mix = (TextView) view.findViewById(R.id.tv_music_mix);
        mixsb = (SeekBar) view.findViewById(R.id.sence_settings_sb_mix);
        mixTv = (TextView) view.findViewById(R.id.sence_settings_tv_mix);
        denoisesb = (SeekBar) view.findViewById(R.id.sence_settings_sb_denoise);
        denoiseTv = (TextView) view.findViewById(R.id.sence_settings_tv_denoise);
        reverberationSb = (SeekBar) view.findViewById(R.id.sence_settings_sb_reverberation);
        reverberationTv = (TextView) view.findViewById(R.id.sence_settings_tv_reverberation);

        /*设置各个seekbar监听事件*/
        if (gainsb != null) {
            gainSeekBarListener = new GainSeekBarListener(preference, gainTv);
            gainsb.setOnSeekBarChangeListener(gainSeekBarListener);
        }
        monitorSeekBarListener = new MonitorSeekBarListener(preference, monitorTv);
        monitorsb.setOnSeekBarChangeListener(monitorSeekBarListener);
        musicSeekBarListener = new MusicSeekBarListener(mixsb, mixTv);
        mixsb.setOnSeekBarChangeListener(musicSeekBarListener);
        denoiseSeekBarListener = new DenoiseSeekBarListener(preference, denoiseTv);
        denoisesb.setOnSeekBarChangeListener(denoiseSeekBarListener);
        reverberationSeekBarListener = new ReverberationSeekBarListener(preference, reverberationTv);
        reverberationSb.setOnSeekBarChangeListener(reverberationSeekBarListener);

        if (autoGain != null)
            autoGain.setOnClickListener(this);
        autoMix.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        shake_open.setOnClickListener(this);
        shake_check.setOnClickListener(this);
        if (autoGain != null) {
            autoGainSb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch makes the auto-gain bar display-only: it just mirrors
                    // gainsb's progress while auto gain is on.
                    return true;
                }
            });
        }
        videoSenceSettingsRl = (RelativeLayout) view.findViewById(R.id.video_sence_settings_rl);
        // Each bar gets a touch listener that adjusts whether videoSenceSettingsRl may intercept
        // touches, so a drag on a bar is not taken over by the parent.
        setOnTouch(gainsb);
        setOnTouch(monitorsb);
        setOnTouch(mixsb);
        setOnTouch(denoisesb);
        setOnTouch(reverberationSb);
    }

    private void initData() {
        // The subclass reset runs with isUsedUI false before the views are filled from stored
        // values.
        resetDevice(false);
        initViewData();
    }

    private void initViewData() {
        // Guards the case where onCreate's store was not kept, since the reset button also calls
        // this method later.
        if (preference == null) {
            preference = setSharedPreferences();
        }
        if (autoGainSb != null) {
            // Saved keys default to ON, so a fresh install starts with auto gain, auto mix,
            // devocal and snap-devocal on.
            agc = PreferenceUtils.getInt(preference, "alaya_set_agc", SabineConstant.ON);
            // Passing false updates only the UI; the device is told nothing while saved values are
            // being loaded.
            intelligentGainSwitchUI(agc, autoGain, autoGainSb, gainsb, gainTv, false);
        }
        amix = PreferenceUtils.getInt(preference, "alaya_set_mix", SabineConstant.ON);
        intelligentGainSwitchUI(amix, autoMix, null, mixsb, mixTv, false);
        if (musicSeekBarListener != null) {
            // Music and denoise resets are deferred by 20 ms through ApiUtils.postDelayed, while
            // gain, monitor and reverb reset at once.
            ApiUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    musicSeekBarListener.resetSeekBar(mixTv, mixsb);
                }
            }, 20);
        }
        if (gainSeekBarListener != null) {
            gainSeekBarListener.resetSeekBar(gainTv, gainsb);
        }
        if (monitorSeekBarListener != null) {
            monitorSeekBarListener.resetSeekBar(monitorTv, monitorsb);
        }
        if (denoiseSeekBarListener != null) {
            ApiUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    denoiseSeekBarListener.resetSeekBar(denoiseTv, denoisesb);
                }
            }, 20);
        }
        if (reverberationSeekBarListener != null) {
            reverberationSeekBarListener.resetSeekBar(reverberationTv, reverberationSb);
        }
        // 恢复所播放的seekbar的值
        if (autoGainSb != null && gainsb != null) {
            // Copies again after the gain listener has reset gainsb, because the copy made inside
            // intelligentGainSwitchUI used the value from before that reset.
            autoGainSb.setProgress(gainsb.getProgress());
        }

        // devocal
        int devocal = PreferenceUtils.getInt(preference, "alaya_set_devocal", SabineConstant.ON);
        int check = PreferenceUtils.getInt(preference, "alaya_set_check", SabineConstant.ON);
        autoCheck = SabineConstant.ON == check ? true : false;
        shake = SabineConstant.ON == devocal ? true : false;
        refreshBg(shake_open, tv_shake, shake);
        refreshBg(shake_check, tv_check, autoCheck);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sence_settings_shake:
                // The flag is flipped first so the record mode, the stored value and the redraw
                // all use the new state.
                shake = !shake;
                RecordMode recordMode = AlayaSenceSetUtil.getRecordMode(sencePos, shake ? SabineConstant.ON : SabineConstant.OFF);
                SWDeviceManager.getInstance().setRecordMode(recordMode);
                PreferenceUtils.putInt(preference, "alaya_set_devocal", shake ? SabineConstant.ON : SabineConstant.OFF);
                refreshBg(shake_open, tv_shake, shake);
                break;
            case R.id.sence_settings_check:
                autoCheck = !autoCheck;
                SWDeviceManager.getInstance().setSnapDevocal(autoCheck ? State.OPEN : State.CLOSE);
                PreferenceUtils.putInt(preference, "alaya_set_check", autoCheck ? SabineConstant.ON : SabineConstant.OFF);
                refreshBg(shake_check, tv_check, autoCheck);
                break;
            case R.id.sence_settings_tv_reset:
                // Resets the device with isUsedUI true, then reloads every control from
                // preferences so the screen shows the values after the reset.
                resetDevice(true);
                initViewData();
                break;
            case R.id.sence_settings_iv_auto:
                if (SabineConstant.ON == agc) {
                    agc = SabineConstant.OFF;
                } else {
                    agc = SabineConstant.ON;
                }
                // Passing true pushes the new AGC state to the device before it is stored.
                intelligentGainSwitchUI(agc, autoGain, autoGainSb, gainsb, gainTv, true);
                PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
                break;
            case R.id.sence_settings_iv_auto_mix:
                if (SabineConstant.ON == amix) {
                    amix = SabineConstant.OFF;
                } else {
                    amix = SabineConstant.ON;
                }
                // Null for the auto SeekBar selects the music-mix path in intelligentGainSwitchUI.
                intelligentGainSwitchUI(amix, autoMix, null, mixsb, mixTv, true);
                PreferenceUtils.putInt(preference, "alaya_set_mix", amix);
                break;
        }
    }

    /**
     * 根据状态填充开关UI
     */
    protected void refreshBg(ImageView imageView, TextView textView, boolean switchState) {
        // Selected state on both views drives their state-dependent look; the text switches
        // between the open and close strings.
        imageView.setSelected(switchState);
        textView.setSelected(switchState);
        textView.setText(ResourceUtil.getString(switchState ? R.string.dialog_sence_settings_open : R.string.dialog_sence_settings_close));
    }

    private void intelligentGainSwitchUI(int switch_state, ImageView imageView, SeekBar autoGainSb,
                                         SeekBar gainsb, TextView gaintv, boolean isNeedSetDevice) {
        // A non-null auto bar means gain mode; null means the music-mix toggle, which changes only
        // the icon and the device's music mix.
        boolean isGainMod = autoGainSb != null;
        if (switch_state == SabineConstant.ON) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.video_radio_automatic_gain_s));
            if (isGainMod) {
                // Syncs the display-only bar to the manual value before swapping; INVISIBLE keeps
                // the hidden bar's space so the layout does not shift.
                autoGainSb.setProgress(gainsb.getProgress());
                autoGainSb.setVisibility(View.VISIBLE);
                gainsb.setVisibility(View.INVISIBLE);
                gaintv.setTextColor(getResources().getColor(R.color.sence_setting_advanced_text_d_color));
            }
            if (isNeedSetDevice)
                if (isGainMod) {
                    SWDeviceManager.getInstance().setAgc(State.OPEN);
                } else {
                    SWDeviceManager.getInstance().setMusicMix(State.OPEN);
                }
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.video_radio_automatic_gain_d));
            if (isGainMod) {
                autoGainSb.setVisibility(View.INVISIBLE);
                gainsb.setVisibility(View.VISIBLE);
                gaintv.setTextColor(getResources().getColor(R.color.sence_setting_advanced_text_color));
            }
            if (isNeedSetDevice)
                if (isGainMod) {
                    SWDeviceManager.getInstance().setAgc(State.CLOSE);
                    // Turning AGC off restores the stored manual gain; with nothing saved,
                    // setMicEffect receives 80.
                    int effect_progress = PreferenceUtils.getInt(preference, "alaya_set_gain", 80);
                    SWDeviceManager.getInstance().setMicEffect(effect_progress);
                } else {
                    SWDeviceManager.getInstance().setMusicMix(State.CLOSE);
                }
        }
    }

    private void setOnTouch(SeekBar seekBar) {
        // Views missing from the inflated layout, such as gainsb, are skipped.
        if (seekBar == null)
            return;
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getAction() == MotionEvent.ACTION_DOWN) {
                    videoSenceSettingsRl.requestDisallowInterceptTouchEvent(false);
                } else {
                    videoSenceSettingsRl.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the SeekBar's own handling, so dragging
                // still changes progress.
                return false;
            }
        });
    }

    /**
     * 不同设备，根据是否有seekbar控制是否隐藏控件
     */
    public abstract void modifyViewVisiable();

    /**
     * Called with false during view setup and with true when the reset button is pressed.
     */
    public abstract void resetDevice(boolean isUsedUI);

    /**
     * Supplies the store read and written under the "alaya_set_*" keys; it is called in onCreate
     * and again if the field is found null.
     */
    public abstract SharedPreferences setSharedPreferences();
}
