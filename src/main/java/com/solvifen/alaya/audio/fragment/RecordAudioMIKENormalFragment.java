/*
 * Normal-scene child fragment whose only difference is returning scene index 0.
 */
package com.solvifen.alaya.audio.fragment;

import android.view.View;

public class RecordAudioMIKENormalFragment extends RecordAudioMIKECommFragment implements View.OnClickListener {

	@Override
	public int setSenceIndex() {
		return 0;
	}
}
