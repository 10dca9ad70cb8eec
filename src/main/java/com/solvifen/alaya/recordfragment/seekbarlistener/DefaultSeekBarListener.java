/*
 * Base listener for settings seek bars. It mirrors progress into an optional TextView as a
 * percentage rounded down to a multiple of five, while subclasses supply onStopTrackingTouch.
 */
package com.solvifen.alaya.recordfragment.seekbarlistener;

import android.widget.SeekBar;
import android.widget.TextView;

public abstract class DefaultSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private TextView textViewProgres;

    public DefaultSeekBarListener(TextView textViewProgres) {
        this.textViewProgres = textViewProgres;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A null label view makes progress updates do nothing.
        if (textViewProgres != null){
            // Integer division floors before scaling: progress 47 gives 47/5 = 9, then 45, shown
            // as "45%".
            textViewProgres.setText((progress/5)*5+"%");
        }
    }
}
