/*
 * Seek bar listener for microphone gain. On release it rounds the progress down to a multiple of
 * five, passes it to SWDeviceManager.setMicEffect and saves it under alaya_set_gain; resetSeekBar
 * later puts that saved value, or 0 if none, back onto a bar and its percent label.
 */
package com.solvifen.alaya.recordfragment.seekbarlistener;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.swiss.provide.SWDeviceManager;

public class GainSeekBarListener extends DefaultSeekBarListener{

	private SharedPreferences preference;

	public GainSeekBarListener(SharedPreferences preference,
			TextView progresTextView) {
		super(progresTextView);
		this.preference=preference;
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Without preferences the release does nothing at all, not even snapping.
		if(preference!=null){
			// Integer division floors, so 47 becomes 45 and 100 stays 100.
			seekBar.setProgress((seekBar.getProgress() / 5) * 5);
			int progress = seekBar.getProgress();
			SWDeviceManager.getInstance().setMicEffect(progress);
			PreferenceUtils.putInt(preference,"alaya_set_gain", progress);
		}
	}

	public void resetSeekBar(TextView progresTextView, SeekBar seekBar) {
		int cacheProgress = PreferenceUtils.getInt(preference,"alaya_set_gain", 0);
		seekBar.setProgress(cacheProgress);
		progresTextView.setText(cacheProgress+"%");
	}
}
