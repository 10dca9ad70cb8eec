/*
 * Backs the instrument scene screen, scene index 1. It gives the base fragment the instrument
 * settings file for its device type, and on reset either restores and sends the instrument
 * defaults or only re-saves the stored values.
 */
package com.solvifen.alaya.recordfragment.child;

import android.content.SharedPreferences;
import android.view.View;

import com.solvifen.alaya.recordfragment.RecordAudioChildFragment;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;

/**
 * 器乐界面
 */

public class AudioInstrumentFragment extends RecordAudioChildFragment implements View.OnClickListener {


	private SharedPreferences preference;
	/**
	 * Set only by the constructor that takes arguments and stays 0 after the empty one. The file
	 * lookups below read this field.
	 */
	private int deviceType = 0;

	public AudioInstrumentFragment(int deviceType, int image, int lable) {
		super(deviceType, image, lable, 1);
		this.deviceType = deviceType;
	}

	/**
	 * For the system, which restores the fragment; its parent then puts a new one in its place.
	 */
	public AudioInstrumentFragment() {
	}

	@Override
	public void modifyViewVisiable() {
		
	}

	@Override
	public SharedPreferences setSharedPreferences() {
		preference = AlayaSenceSetUtil.getInstrumentSp(deviceType);
		return preference;
	}

	@Override
	public void resetDevice(boolean isReset) {
		// Opens the file on first use, so reset does not depend on setSharedPreferences having run
		// already.
		if (preference == null) {
			setSharedPreferences();
		}
		if (isReset) {
			AlayaSenceSetUtil.instrumentReset(preference, deviceType);
		} else {
			// Re-reads the stored values over the defaults and writes them back; false means
			// nothing is sent to the hardware.
			AlayaSenceSetUtil.instrumentData(deviceType, false);
		}
	}

}
