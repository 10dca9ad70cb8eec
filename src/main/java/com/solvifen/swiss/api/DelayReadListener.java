/*
 * Handles each PCM read of a delay run. The first five reads are skipped. The next read starts the
 * probe sound once, and every later read goes to DelayMeasurer.processSamples.
 */
package com.solvifen.swiss.api;

import android.os.Handler;
import android.os.Looper;

import com.solvifen.swiss.R;
import com.solvifen.swiss.provide.listeren.OnReadListener;

class DelayReadListener implements OnReadListener {
    final DelayMeasurer owner;

    DelayReadListener(DelayMeasurer owner) {
        this.owner = owner;
    }

    public void onRead(byte[] data, long position, long timestamp) {
        // skip the first reads before measuring
        if (owner.warmupCount < 5) {
            ++owner.warmupCount;
        } else {
            switch (owner.state) {
                // The read that starts playback is not analyzed itself; DelayCalibrationTask is
                // posted to the main looper to run 1900 ms later.
                case 0:
                    owner.state = 1;
                    owner.recorder = new WavePlayer();
                    owner.recorder.start2(owner.context, R.raw.a);
                    Looper looper = Looper.getMainLooper();
                    (new Handler(looper)).postDelayed(new DelayCalibrationTask(this), 1900L);
                    break;
                case 1:
                    owner.processSamples(data);
                default:
                    break;
            }
        }
    }

    public void onReadEnd() {

    }
}
