/*
 * Backs the interview scene screen, scene index 2. It supplies the interview settings file for its
 * device type, and on reset either writes and sends the interview defaults or only re-saves the
 * stored values.
 */
package com.solvifen.alaya.recordfragment.child;

import android.content.SharedPreferences;
import android.view.View;

import com.solvifen.alaya.recordfragment.RecordAudioChildFragment;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;

/**
 * 访谈界面
 */

public class AudioInterviewFragment extends RecordAudioChildFragment implements View.OnClickListener {

	private SharedPreferences preference;
	/**
	 * Assigned only by the constructor that takes arguments and stays 0 after the empty one. The
	 * settings lookups read this field.
	 */
	private int deviceType = 0;

	public AudioInterviewFragment(int deviceType, int image, int lable) {
		super(deviceType, image, lable, 2);
		this.deviceType = deviceType;
	}

	/**
	 * For the system, which restores the fragment; its parent then puts a new one in its place.
	 */
	public AudioInterviewFragment() {
	}

	@Override
	public void modifyViewVisiable() {

	}

	@Override
	public SharedPreferences setSharedPreferences() {
		preference = AlayaSenceSetUtil.getInterviewSp(deviceType);
		return preference;
	}

	@Override
	public void resetDevice(boolean isReset) {
		// Opens the file lazily, so a reset before setSharedPreferences still has a file to write
		// to.
		if (preference == null) {
			setSharedPreferences();
		}
		if (isReset) {
			AlayaSenceSetUtil.interviewReset(preference, deviceType);
		} else {
			// Refills any missing keys with defaults and saves them; false leaves the device
			// untouched.
			AlayaSenceSetUtil.interviewData(deviceType, false);
		}
	}

}
