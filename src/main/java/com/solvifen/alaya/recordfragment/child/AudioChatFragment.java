/*
 * Backs the chat scene screen. It hands its base fragment the chat settings file for its device
 * type, and on a reset request it either restores and sends the chat defaults or only re-saves the
 * stored chat values. The last argument to the base constructor, 0, is the chat scene index used
 * by AlayaSenceSetUtil.
 */
package com.solvifen.alaya.recordfragment.child;

import android.content.SharedPreferences;
import android.view.View;

import com.solvifen.alaya.recordfragment.RecordAudioChildFragment;
import com.solvifen.alaya.recordfragment.seekbarlistener.AlayaSenceSetUtil;

/**
 * 聊天界面
 */

public class AudioChatFragment extends RecordAudioChildFragment implements View.OnClickListener {

	private SharedPreferences preference;

	public AudioChatFragment(int deviceType, int image, int lable) {
		super(deviceType, image, lable, 0);
	}

	/**
	 * For the system, which restores the fragment; its parent then puts a new one in its place.
	 */
	public AudioChatFragment() {
	}

	@Override
	public void modifyViewVisiable() {

	}

	@Override
	public SharedPreferences setSharedPreferences() {
		preference = AlayaSenceSetUtil.getChatSp(deviceType);
		return preference;
	}

	@Override
	public void resetDevice(boolean isReset) {
		// Opens the file lazily, so a reset works even when setSharedPreferences has not run yet.
		if (preference == null) {
			setSharedPreferences();
		}
		if (isReset) {
			AlayaSenceSetUtil.chatReset(preference, deviceType);
		} else {
			// Merges the stored values over the defaults and saves them back; passing false keeps
			// anything from being sent to the device.
			AlayaSenceSetUtil.chatData(deviceType, false);
		}
	}

}
