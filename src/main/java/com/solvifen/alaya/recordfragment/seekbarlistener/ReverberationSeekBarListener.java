/*
 * Seek bar listener for reverberation. On release the progress is floored to a multiple of five,
 * sent through SWDeviceManager.setReverber and persisted under alaya_set_reverberation;
 * resetSeekBar restores the persisted value (0 if absent) to a bar and writes it with a percent
 * sign.
 */
package com.solvifen.alaya.recordfragment.seekbarlistener;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.swiss.provide.SWDeviceManager;

public class ReverberationSeekBarListener extends DefaultSeekBarListener{
	private SharedPreferences preference;
	public ReverberationSeekBarListener(SharedPreferences preference,
			TextView progresTextView) {
		super(progresTextView);
		this.preference=preference;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// When no preferences object was supplied, releasing the thumb changes nothing.
		if(preference!=null){
			// For example, 88 becomes 85, and 100 is the only value above 95 that survives.
			seekBar.setProgress((seekBar.getProgress() / 5) * 5);
			int progress = seekBar.getProgress();
			SWDeviceManager.getInstance().setReverber(progress);
			PreferenceUtils.putInt(preference,"alaya_set_reverberation", progress);
		}
	}

	public void resetSeekBar(TextView progresTextView, SeekBar seekBar) {
		int cacheProgress = PreferenceUtils.getInt(preference,"alaya_set_reverberation", 0);
		seekBar.setProgress(cacheProgress);
		progresTextView.setText(cacheProgress+"%");
	}

}
