package com.solvifen.alaya.video.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torbelio.voice.ui.R;

/**
 * Scene dialog of the video recorder while no device is connected: the phone's microphone records,
 * it has no scenes, so interview mode is off. OK or closing the dialog tells the listener.
 */
public class UnConnectedSenceFragmentDialog extends DialogFragment {
    private SenceDialogListener listener;

    public UnConnectedSenceFragmentDialog() {
    }

    public UnConnectedSenceFragmentDialog(SenceDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_unconnected_scene, container, false);
        View confirm = view.findViewById(R.id.unconnected_scene_confirm_bt);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (listener != null) {
            listener.onCellSelected(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.dismiss();
        }
    }
}
