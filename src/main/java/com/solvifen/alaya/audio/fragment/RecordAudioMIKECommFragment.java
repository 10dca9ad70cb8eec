/*
 * Shows the microphone settings page for one of three recording scenes, picked by the subclass
 * through setSenceIndex; that index selects the title, description, preference file, visible rows
 * and which AlayaMike preset and reset are used. When the view is created it binds the widgets,
 * adjusts row visibility, applies the scene preset, then loads the stored values into the seek
 * bars and pushes the automatic gain and mix states to SWDeviceManager. Seek bar listeners snap
 * values when the user releases the thumb, store them in the scene's preference file and, for
 * gain, monitor and denoise, also send them to the device. The reset action reapplies the scene
 * defaults and reloads every control from preferences.
 */
package com.solvifen.alaya.audio.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.util.AlayaMike;
import com.solvifen.alaya.recordfragment.seekbarlistener.DefaultSeekBarListener;
import com.solvifen.alaya.recordfragment.seekbarlistener.MusicSeekBarListener;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.ANSLevel;
import com.solvifen.swiss.provide.enums.State;

public abstract class RecordAudioMIKECommFragment extends Fragment implements View.OnClickListener{
    /**
     * Indexed by currentPos, like DesResouceIds and _sp_name, so the three arrays must keep the
     * same order and length: index 0 is the normal scene, 1 interview, 2 the third scene.
     */
    private final static int[] TitleResouceIds={
            R.string.dialog_sence_mike_audio_normal_,
            R.string.dialog_sence_mike_audio_interview,
            R.string.dialog_sence_mike_audio_please
    };
    private final static int[] DesResouceIds={
            R.string.dialog_sence_mike_audio_normal_detail,
            R.string.dialog_sence_mike_audio_interview_detail,
            R.string.dialog_sence_mike_audio_please_detail
    };
    /**
     * Each scene keeps its own preference file, so values set on one scene page do not change
     * another's.
     */
    private final static String[] _sp_name={
            "alaya_mike_set_normal_list",
            "alaya_mike_set_interview_list",
            "alaya_mike_set_please_list"
    };
    private SharedPreferences preference;
    private TextView tv_title,tv_title_des;
    private TextView mobTv, mikeTv;
    private SeekBar gainsb, monitorsb, denoisesb;
    private SeekBar mobsb, mikesb,mobileMikesb;
    private TextView monitorTv, denoiseTv, gainTv,mobileMikeTv;
    private TextView mixTv, resetTv;
    private SeekBar mixsb, autoSb;
    private LinearLayout videoSenceSettingsRl;
    private ImageView autoIv,autoMix;
    private View rl_mob_mike,rl_mob, rl_mike, rl_gain,rl_denoise,rl_monitor;
    private LinearLayout ll_mix;
    private MusicSeekBarListener musicSeekBarListener;
    /**
     * denoiseValue is the level 0 to 3 derived from denoisesb; denoiseValueOld is the last level
     * stored, used to skip writing and resending an unchanged level.
     */
    private int denoiseValue = 0, denoiseValueOld = 0;
    /**
     * Hold State.OPEN or State.CLOSE values for automatic gain and automatic mix, toggled in
     * onClick and mirrored to preferences.
     */
    private int agc, amix;
    private int currentPos=-1;//编号--对应不同的页面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentPos must be set before the preference file is opened, because it indexes
        // _sp_name; a value outside 0 to 2 throws here.
        currentPos=setSenceIndex();
        preference = getActivity().getApplicationContext().getSharedPreferences(_sp_name[currentPos], Context.MODE_PRIVATE);
    }
    @Override
    public void onDestroyView() {
        // A new MusicSeekBarListener is built in initView each time the view is created, so the
        // one tied to the old view is released here before the view goes away.
        if (musicSeekBarListener != null) {
            musicSeekBarListener.distory();
        }
        super.onDestroyView();
    }

    /**
     * Must return 0, 1 or 2; the value drives every per-scene choice in this class.
     */
    public abstract int setSenceIndex();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_audio_mike_normal,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView fills the view fields used by the next two calls, and chat runs
        // last so intelligentGainSwitchUI can override the row visibility set by modifyUiByIndex.
        initView(view);
        modifyUiByIndex();
        chat();
    }
    /**
     * Hides all optional rows, then shows only the ones for the scene: 0 shows the mix row, 1 the
     * mike and mobile rows, 2 the mike and mix rows.
     */
    private void modifyUiByIndex(){
        if(currentPos<0)return;
        tv_title.setText(TitleResouceIds[currentPos]);
        tv_title_des.setText(DesResouceIds[currentPos]);
        rl_mike.setVisibility(View.GONE);
        rl_mob_mike.setVisibility(View.GONE);
        rl_mob.setVisibility(View.GONE);
        ll_mix.setVisibility(View.GONE);
        switch (currentPos){
            case 0:
                ll_mix.setVisibility(View.VISIBLE);
                break;
            case 1:
                rl_mike.setVisibility(View.VISIBLE);
                rl_mob.setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_mike.setVisibility(View.VISIBLE);
                ll_mix.setVisibility(View.VISIBLE);
            break;
        }
    }
    private void initView(View view) {
        tv_title=view.findViewById(R.id.ti_title_nomal);
        tv_title_des=view.findViewById(R.id.ti_title_nomal_details);
        resetTv = view.findViewById(R.id.sence_settings_tv_reset);
        videoSenceSettingsRl = view.findViewById(R.id.video_sence_settings_rl);
        rl_mike = view.findViewById(R.id.rl_mike);
        rl_mob_mike = view.findViewById(R.id.rl_mob_mike);

        rl_gain = view.findViewById(R.id.rl_gain);
        rl_mob = view.findViewById(R.id.rl_mob);

        rl_monitor = view.findViewById(R.id.rl_monitor);
        rl_denoise= view.findViewById(R.id.rl_denoise);

        ll_mix = view.findViewById(R.id.ll_mix);

        mikesb = view.findViewById(R.id.sence_settings_sb_mike);
        mikeTv = view.findViewById(R.id.sence_settings_tv_mike);

        mobileMikesb = view.findViewById(R.id.sence_settings_sb_mobile_mike);
        mobileMikeTv = view.findViewById(R.id.sence_settings_tv_mobile_mike);

        mobsb = view.findViewById(R.id.sence_settings_sb_mob);
        mobTv = view.findViewById(R.id.sence_settings_tv_mob);

        gainsb = view.findViewById(R.id.sence_settings_sb_gain);
        gainTv = view.findViewById(R.id.sence_settings_tv_gain);

        autoSb = view.findViewById(R.id.sence_settings_sb_auto);
        autoIv = view.findViewById(R.id.sence_settings_iv_auto);
        autoMix = view.findViewById(R.id.sence_settings_iv_auto_mix);
        monitorsb = view.findViewById(R.id.sence_settings_sb_monitor);
        monitorTv = view.findViewById(R.id.sence_settings_tv_monitor);

        denoisesb = view.findViewById(R.id.sence_settings_sb_denoise);
        denoiseTv = view.findViewById(R.id.sence_settings_tv_denoise);

        mixTv = view.findViewById(R.id.sence_settings_tv_mix);
        mixsb = view.findViewById(R.id.sence_settings_sb_mix);

        gainsb.setOnSeekBarChangeListener(new OnGainSeekBarChangeListener(gainTv));
        mikesb.setOnSeekBarChangeListener(new OnMikeSeekBarChangeListener(mikeTv));
        mobileMikesb.setOnSeekBarChangeListener(new OnMobileMikeSeekBarChangeListener(mobileMikeTv));
        mobsb.setOnSeekBarChangeListener(new OnMobileSeekBarChangeListener(mobTv));
        monitorsb.setOnSeekBarChangeListener(new OnMonitorSeekBarChangeListener(monitorTv));

        // Kept in a field so onDestroyView can call distory on it.
        musicSeekBarListener = new MusicSeekBarListener(mixsb,mixTv);
        mixsb.setOnSeekBarChangeListener(musicSeekBarListener);
        denoisesb.setOnSeekBarChangeListener(new OnDenoiseSeekBarChangeListener());
        resetTv.setOnClickListener(this);
        autoIv.setOnClickListener(this);
        autoMix.setOnClickListener(this);

        setOnTouch(gainsb);
        setOnTouch(mikesb);
        setOnTouch(mobileMikesb);
        setOnTouch(mobsb);
        setOnTouch(monitorsb);
        setOnTouch(mixsb);
        setOnTouch(denoisesb);
        // Consuming every touch makes autoSb display-only; it mirrors gainsb while automatic gain
        // is on.
        autoSb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The listener tells videoSenceSettingsRl's parents whether they may intercept the touch, so
     * dragging a bar does not scroll the container; returning false lets the SeekBar still handle
     * the event itself.
     */
    private void setOnTouch(SeekBar bar) {
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (((event.getAction() == MotionEvent.ACTION_MOVE)||(event.getAction() == MotionEvent.ACTION_CANCEL))&&(event.getAction() == MotionEvent.ACTION_DOWN)) {
                    videoSenceSettingsRl.requestDisallowInterceptTouchEvent(false);
                } else {
                    videoSenceSettingsRl.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }


    /**
     * Applies the scene's preset through AlayaMike first, then loads the stored settings so the
     * controls reflect them.
     */
    private void chat() {
        if (0==currentPos) {
            AlayaMike.normal(getActivity().getApplicationContext(),false);
        } else if(1==currentPos) {
            AlayaMike.interview(getActivity().getApplicationContext(),false);
        }else if(2==currentPos){
            AlayaMike.please(getActivity().getApplicationContext(),false);
        }

        advancedSettingData();
    }

    /**
     * Reads each setting from the scene's preference file with a default, updates its bar and
     * label, and for automatic gain and mix also pushes the state to the device. Called at view
     * creation and again after reset.
     */
    private void advancedSettingData() {
        // Defaults to open when the key has never been written.
        agc = PreferenceUtils.getInt(preference, "alaya_set_agc", State.OPEN.getValue());//智能增益
        // Runs before gainsb gets its stored progress, so the autoSb copy made inside it may be
        // stale; the last line of this method syncs it again.
        intelligentGainSwitchUI(agc);

        amix = PreferenceUtils.getInt(preference, "alaya_set_mix", State.OPEN.getValue());//混音
        intelligentMixSwitchUI(amix, autoMix, mixTv);

        // The mix bar shows the current volume from SystemUtil, not a stored preference.
        int vioceValue = SystemUtil.getCurrentVolume();
        mixsb.setProgress(vioceValue);
        mixTv.setText(vioceValue + "%");

        // One stored gain feeds three bars, gain, mike and mobile mike, and each of their
        // listeners writes back to this same key.
        int gainValue = PreferenceUtils.getInt(preference, "alaya_set_gain", 0);//麦克风音量
        gainsb.setProgress(gainValue);
        gainTv.setText(gainValue + "%");
        mikesb.setProgress(gainValue);
        mikeTv.setText(gainValue + "%");
        mobileMikesb.setProgress(gainValue);
        mobileMikeTv.setText(gainValue + "%");

        int mobValue = PreferenceUtils.getInt(preference, "alaya_set_mob_gain", 0);
        mobsb.setProgress(mobValue);
        mobTv.setText(mobValue + "%");

        int monitorValue = PreferenceUtils.getInt(preference, "alaya_set_monitor", 0);
        monitorsb.setProgress(monitorValue);
        monitorTv.setText(monitorValue + "%");


        // Stored as a level 0 to 3 and turned into one of the snap points 0, 33, 66 or 100.
        // setProgress fires OnDenoiseSeekBarChangeListener.onProgressChanged, which maps each snap
        // point back to the same level, so denoiseValue also matches. Any other stored number
        // leaves the bar and label unchanged.
        int noiseValue = PreferenceUtils.getInt(preference, "alaya_set_ans", 0);//降噪
        // Recording the loaded level prevents the first release at the same level from resending
        // it to the device.
        denoiseValueOld = noiseValue;
        if (noiseValue==0) {
            denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_close));
            denoisesb.setProgress(0);

        } else if (noiseValue==1) {
            denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_low));
            denoisesb.setProgress(33);
        } else if (noiseValue==2) {
            denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_middle));
            denoisesb.setProgress(66);
        } else if (noiseValue==3) {
            denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_high));
            denoisesb.setProgress(100);
        }
        // Copies the final gain progress so autoSb shows the loaded value when automatic gain is
        // on.
        autoSb.setProgress(gainsb.getProgress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the state, updates the UI and device, then stores it, so the next load starts
            // from the new state.
            case R.id.sence_settings_iv_auto://启用 AutomaticGain 智能增益
                if (agc == State.OPEN.getValue()) {
                    agc = State.CLOSE.getValue();
                } else {
                    agc = State.OPEN.getValue();
                }
                intelligentGainSwitchUI(agc);
                PreferenceUtils.putInt(preference, "alaya_set_agc", agc);
                break;
            case R.id.sence_settings_iv_auto_mix://自动混音
                if (amix == State.OPEN.getValue()) {
                    amix = State.CLOSE.getValue();
                } else {
                    amix = State.OPEN.getValue();
                }
                intelligentMixSwitchUI(amix, autoMix, mixTv);
                PreferenceUtils.putInt(preference, "alaya_set_mix", amix);
                break;
            // The scene reset runs first so advancedSettingData reads the reset values and pushes
            // them to the device.
            case R.id.sence_settings_tv_reset:
                if (0==currentPos) {
                    AlayaMike.normalReset(getActivity().getApplicationContext());
                } else if(1==currentPos) {
                    AlayaMike.interviewReset(getActivity().getApplicationContext());
                }else if(2==currentPos){
                    AlayaMike.pleaseReset(getActivity().getApplicationContext());
                }
                advancedSettingData();
                break;
            default:
                break;
        }
    }

    /**
     * Only swaps the icon and sends the mix state to SWDeviceManager; it is the one place in this
     * class that calls setMusicMix.
     */
    private void intelligentMixSwitchUI(int value, ImageView IV, TextView tv) {
        if (value == State.OPEN.getValue()) {
            IV.setImageDrawable(getResources().getDrawable(R.drawable.video_radio_automatic_gain_s));
            SWDeviceManager.getInstance().setMusicMix(State.OPEN);
        } else {
            IV.setImageDrawable(getResources().getDrawable(R.drawable.video_radio_automatic_gain_d));
            SWDeviceManager.getInstance().setMusicMix(State.CLOSE);
        }
    }

    /**
     * Besides updating the UI, this sends the automatic gain state to the device. With it on, the
     * manual gain and mike rows are hidden and autoSb stands in for gainsb; with it off, scene 0
     * shows the gain row and scenes 1 and 2 show the mike row.
     */
    private void intelligentGainSwitchUI(int value) {
        if (value == State.OPEN.getValue()) {
            autoIv.setImageDrawable(getResources().getDrawable(R.drawable.video_radio_automatic_gain_s));
            gainTv.setTextColor(getResources().getColor(R.color.sence_setting_advanced_text_d_color));
            autoSb.setProgress(gainsb.getProgress());
            autoSb.setVisibility(View.VISIBLE);
            gainsb.setVisibility(View.INVISIBLE);
            rl_gain.setVisibility(View.GONE);
            rl_mike.setVisibility(View.GONE);
            SWDeviceManager.getInstance().setAgc(State.OPEN);
        } else {
            autoIv.setImageDrawable(getResources().getDrawable(R.drawable.video_radio_automatic_gain_d));

            gainTv.setTextColor(getResources().getColor(R.color.sence_setting_advanced_text_color));
            gainsb.setVisibility(View.VISIBLE);
            autoSb.setVisibility(View.INVISIBLE);

            if (currentPos==0) {
                rl_gain.setVisibility(View.VISIBLE);
                rl_mike.setVisibility(View.GONE);
            } else {
                rl_gain.setVisibility(View.GONE);
                rl_mike.setVisibility(View.VISIBLE);
            }
            SWDeviceManager.getInstance().setAgc(State.CLOSE);
            // Falls back to 60 when the key is unset, whereas advancedSettingData uses 0 for the
            // bar display.
            int gain = PreferenceUtils.getInt(preference, "alaya_set_gain", 60);
            SWDeviceManager.getInstance().setMicEffect(gain);
        }
    }


    /**
     * @param level 降噪
     */
    private void denoise(int level) {
        // The level is used as an ordinal into ANSLevel, so it must be lower than the number of
        // its constants or values() indexing throws ArrayIndexOutOfBoundsException.
        SWDeviceManager.getInstance().setAns(ANSLevel.values()[level]);
    }

    /**
     * Releasing the bar snaps it down to a multiple of 5, then sends and stores the snapped value;
     * DefaultSeekBarListener gets the label to update.
     */
    private class OnGainSeekBarChangeListener extends DefaultSeekBarListener {

        public OnGainSeekBarChangeListener(TextView tv) {
            super(tv);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // preference is opened in onCreate, so this guard only matters if a release arrives
            // before that.
            if (preference != null) {
                // Integer division rounds down: progress 47 gives offset 9 and value 45.
                int offset=seekBar.getProgress()/5;
                int value=offset*5;
                gainsb.setProgress(value);
                // seekBar is gainsb itself, so reading back gives the snapped 45 that was just
                // set.
                value=seekBar.getProgress();
                SWDeviceManager.getInstance().setMicEffect(value);
                PreferenceUtils.putInt(preference, "alaya_set_gain", value);
            }
        }
    }


    /**
     * Same snapping as the gain bar, written to the same gain key and sent through setMicEffect.
     */
    private class OnMikeSeekBarChangeListener extends DefaultSeekBarListener {

        public OnMikeSeekBarChangeListener(TextView tv) {
            super(tv);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int offset=seekBar.getProgress()/5;
                int value=offset*5;
                mikesb.setProgress(value);
                value=seekBar.getProgress();
                SWDeviceManager.getInstance().setMicEffect(value);
                PreferenceUtils.putInt(preference, "alaya_set_gain", value);
            }
        }
    }
    /**
     * Same snapping and storage as the mike bar; the three gain bars share one value.
     */
    private class OnMobileMikeSeekBarChangeListener extends DefaultSeekBarListener {

        public OnMobileMikeSeekBarChangeListener(TextView tv) {
            super(tv);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int offset=seekBar.getProgress()/5;
                int value=offset*5;
                mobileMikesb.setProgress(value);
                value=seekBar.getProgress();
                SWDeviceManager.getInstance().setMicEffect(value);
                PreferenceUtils.putInt(preference, "alaya_set_gain", value);
            }
        }
    }

    /**
     * Only stores the snapped value; unlike the gain bars it sends nothing to SWDeviceManager.
     */
    private class OnMobileSeekBarChangeListener extends DefaultSeekBarListener {

        public OnMobileSeekBarChangeListener(TextView tv) {
            super(tv);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int offset=seekBar.getProgress()/5;
                int value=offset*5;
                mobsb.setProgress(value);
                value=seekBar.getProgress();
                PreferenceUtils.putInt(preference, "alaya_set_mob_gain", value);
            }
        }
    }

    /**
     * Snaps to a multiple of 5, then sends it through setMonitor and stores it; for example 83
     * becomes 80.
     */
    private class OnMonitorSeekBarChangeListener extends DefaultSeekBarListener {

        public OnMonitorSeekBarChangeListener(TextView tv) {
            super(tv);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (preference != null) {
                int offset=seekBar.getProgress()/5;
                int value=offset*5;
                monitorsb.setProgress(value);
                value=seekBar.getProgress();
                SWDeviceManager.getInstance().setMonitor(value);
                PreferenceUtils.putInt(preference, "alaya_set_monitor", value);
            }
        }
    }


    /**
     * Maps the 0 to 100 bar onto four levels: 0 is off, 1 to 33 low, 34 to 66 middle, 67 to 100
     * high.
     */
    private class OnDenoiseSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 0) {
                denoiseValue = 0;
            } else if (progress > 0 && progress <= 33) {
                denoiseValue = 1;
            } else if (progress > 33 && progress <= 66) {
                denoiseValue = 2;
            } else if (progress > 66 && progress <= 100) {
                denoiseValue = 3;
            }
            if (denoiseValue==0) {
                denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_close));
            } else if (denoiseValue==1) {
                denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_low));
            } else if (denoiseValue==2) {
                denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_middle));
            } else if (denoiseValue==3) {
                denoiseTv.setText(getResources().getString(R.string.dialog_sence_settings_denoise_high));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Snaps the thumb to the level's fixed point, for example 50 becomes level 2 at 66. The
         * setProgress call fires onProgressChanged again, which gives the same level.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (progress == 0) {
                denoiseValue = 0;
                denoisesb.setProgress(0);
            } else if (progress > 0 && progress <= 33) {
                denoiseValue = 1;
                denoisesb.setProgress(33);
            } else if (progress > 33 && progress <= 66) {
                denoiseValue = 2;
                denoisesb.setProgress(66);
            } else if (progress > 66 && progress <= 100) {
                denoiseValue = 3;
                denoisesb.setProgress(100);
            }
            // Sends and stores only a changed level, then records it so a repeat release at that
            // level does nothing.
            if (denoiseValueOld!=denoiseValue) {
                if (denoiseValue==0) {
                    denoise(denoiseValue);
                } else if (denoiseValue==1) {
                    denoise(denoiseValue);
                } else if (denoiseValue==2) {
                    denoise(denoiseValue);
                } else if (denoiseValue==3) {
                    denoise(denoiseValue);
                }
                PreferenceUtils.putInt(preference, "alaya_set_ans", denoiseValue);
                denoiseValueOld = denoiseValue;
            }
        }
    }
}
