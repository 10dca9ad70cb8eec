/*
 * Please-scene child fragment whose only difference is returning scene index 2.
 */
package com.solvifen.alaya.audio.fragment;

import android.view.View;

public class RecordAudioMIKEPleaseFragment extends RecordAudioMIKECommFragment implements View.OnClickListener{
	@Override
	public int setSenceIndex() {
		return 2;
	}
}
