/*
 * Backs the outdoor scene screen, scene index 3. It supplies the outdoor settings file for its
 * device type, and on reset either writes and sends the outdoor defaults or only re-saves the
 * stored values.
 */
package com.solvifen.alaya.recordfragment.child;

import android.content.SharedPreferences;
import android.view.View;

import com.solvifen.alaya.recordfragment.RecordAudioChildFragment;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;

/**
 * 户外
 */

public class AudioOutDoorFragment extends RecordAudioChildFragment implements View.OnClickListener {

	private SharedPreferences preference;
	/**
	 * Assigned only by the constructor that takes arguments and stays 0 after the empty one. The
	 * settings lookups below read this field.
	 */
	private int deviceType = 0;

	public AudioOutDoorFragment(int deviceType, int image, int lable) {
		super(deviceType, image, lable, 3);
		this.deviceType = deviceType;
	}

	/**
	 * For the system, which restores the fragment; its parent then puts a new one in its place.
	 */
	public AudioOutDoorFragment() {
	}

	@Override
	public void modifyViewVisiable() {
	}

	@Override
	public SharedPreferences setSharedPreferences() {
		preference = AlayaSenceSetUtil.getOutDoorSp(deviceType);
		return preference;
	}

	@Override
	public void resetDevice(boolean isReset) {
		if (preference == null) {
			// Opens the file on first use, so reset never writes to a null file.
			setSharedPreferences();
		}
		if (isReset) {
			AlayaSenceSetUtil.outdoorReset(preference, deviceType);
		} else {
			// Merges the stored values with the defaults and saves them; false keeps the values
			// off the hardware.
			AlayaSenceSetUtil.outdoorData(deviceType, false);
		}
	}

}
