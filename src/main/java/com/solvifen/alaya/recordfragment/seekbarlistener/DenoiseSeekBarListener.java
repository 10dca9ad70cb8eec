/*
 * Turns a 0–100 seek bar into four noise-suppression levels. While dragging, onProgressChanged
 * maps progress to level 0–3 and shows the matching label. On release, onStopTrackingTouch snaps
 * the thumb to 0, 33, 66 or 100, sends the level to SWDeviceManager as an ANSLevel and stores it
 * in the preferences under alaya_set_ans. The level is kept in the shared field denoiseValue,
 * which both callbacks and progressToDenoiseValue write. onStartTrackingTouch must run before
 * release, because it sets lastDenoiseValue, and that value decides whether anything is sent.
 */
package com.solvifen.alaya.recordfragment.seekbarlistener;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.ANSLevel;

public class DenoiseSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG ="DenoiseSeekBarListener";
    private int denoiseValue=0;
    /**
     * Compared on release so that an unchanged level is not sent again; it holds the raw progress
     * captured at touch start and becomes the level after a send.
     */
    private int lastDenoiseValue=0;

    private SharedPreferences preference;
    private TextView progres;

    public DenoiseSeekBarListener(SharedPreferences preference, TextView progresTextView) {
        this.preference = preference;
        this.progres = progresTextView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // For example, progress 50 gives level 2 and the middle label, while a value outside 0–100
        // gives level 0.
        denoiseValue=progressToDenoiseValue(progress);
        switch(denoiseValue){
            case 0:
                progres.setText(R.string.dialog_sence_settings_denoise_close);
                break;
            case 1:
                progres.setText(R.string.dialog_sence_settings_denoise_low);
                break;
            case 2:
                progres.setText(R.string.dialog_sence_settings_denoise_middle);
                break;
            case 3:
                progres.setText(R.string.dialog_sence_settings_denoise_high);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        lastDenoiseValue =seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress=seekBar.getProgress();
        // Each setProgress here fires onProgressChanged again, so the label follows the snapped
        // value; for example, a release at 40 gives level 2 and moves the thumb to 66.
        if (progress==0){
            denoiseValue=0;
            seekBar.setProgress(0);
        }else if (progress>0&&progress<=33){
            denoiseValue=1;
            seekBar.setProgress(33);
        }else if (progress>33&&progress<=66){
            denoiseValue=2;
            seekBar.setProgress(66);
        }else if (progress>66&&progress<=100){
            denoiseValue=3;
            seekBar.setProgress(100);
        }
        // lastDenoiseValue holds the raw progress from touch start, not a level, so a drag from 66
        // that ends at level 2 still sends, while a drag from 0 that ends at 0 does not.
        if (lastDenoiseValue !=denoiseValue){
            switch(denoiseValue){
                case 0:
                    denoise(denoiseValue);
                    break;
                case 1:
                    denoise(denoiseValue);
                    break;
                case 2:
                    denoise(denoiseValue);
                    break;
                case 3:
                    denoise(denoiseValue);
                    break;
            }

            PreferenceUtils.putInt(preference, "alaya_set_ans",denoiseValue);
            lastDenoiseValue=denoiseValue;
        }
    }
    private void denoise(int value){
        // The level indexes ANSLevel in declaration order, so it has to stay within the enum's
        // constants; the callbacks only ever produce 0–3.
        SWDeviceManager.getInstance().setAns(ANSLevel.values()[value]);
    }

    public void resetSeekBar(TextView progresTextView, SeekBar seekBar){
        //关闭ANS
        SWDeviceManager.getInstance().setAns(ANSLevel.OFF);
    }

    /**
     * Buckets 1–33 to 1, 34–66 to 2 and 67–100 to 3, with 0, negatives and values above 100 going
     * to 0, and writes the result into denoiseValue before returning it.
     */
    private int progressToDenoiseValue(int progress){
        if (progress>0&&progress<=33){
            denoiseValue=1;
        }else if (progress>33&&progress<=66){
            denoiseValue=2;
        }else if (progress>66&&progress<=100){
            denoiseValue=3;
        }else{
            denoiseValue=0;
        }
        return denoiseValue;
    }
}
