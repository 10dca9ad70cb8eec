/*
 * Inflates a fixed layout and, once its view exists, reports an unselected cell to the listener
 * that was set.
 */
package com.solvifen.alaya.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbelio.voice.ui.R;
import com.solvifen.base.BaseSelectFragment;

/**
 * Scene panel of the audio recorder while no device is connected: the phone's microphone records,
 * it has no scenes, so interview mode is off.
 */
public class UnconnectedStateSceneFragment extends BaseSelectFragment {

    private OnCellSelectListener onCellSelectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_unconnected_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener hears false only if it was set before onViewCreated; one set later gets no
        // call until the view is created again.
        if (onCellSelectListener != null) {
            onCellSelectListener.onCellSelected(false);
        }
    }

    @Override
    public void setOnCellSelectListener(OnCellSelectListener onCellSelectListener) {
        this.onCellSelectListener = onCellSelectListener;
    }
}
