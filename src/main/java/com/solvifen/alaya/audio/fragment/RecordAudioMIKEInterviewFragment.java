/*
 * Interview-scene child fragment whose only difference is returning scene index 1.
 */
package com.solvifen.alaya.audio.fragment;

import android.view.View;

public class RecordAudioMIKEInterviewFragment extends RecordAudioMIKECommFragment implements View.OnClickListener {

	@Override
	public int setSenceIndex() {
		return 1;
	}
}
