/*
 * Runs one calibration step after a test recording: it stops recording, turns the detected peak
 * into a millisecond delay, then polls again, settles a first estimate or reports a result. Four
 * samples form the first estimate in firstPeakTime. Later steps compare each delay with it and
 * report once one lands close, or report the average of peakPositions after more than six samples
 * or ten runs without a peak. Each follow-up is posted to the main looper after 500 or 3000 ms.
 */
package com.solvifen.swiss.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

class DelayCalibrationTask implements Runnable {
    final DelayReadListener owner;

    DelayCalibrationTask(DelayReadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.recorder.release();
        owner.owner.api.stopAutoRecord();
        long delay = 0;
        if (owner.owner.peakPosition > 0) {
            owner.owner.lastPeakTime = owner.owner.recorder.getStartDelay();
            int trackBuffered = owner.owner.recorder.getPlaybackHeadPosition();
            // Subtracts the unplayed part of the first 4410 samples (100 ms at 44100 Hz) from the
            // peak sample, converts that to ms and removes the start delay; e.g. peak 8820, head 0
            // and start delay 50 give 100 - 50 = 50 ms.
            delay = (long) (1000f * (owner.owner.peakPosition - (44100*100/1000 - trackBuffered)) / 44100) - owner.owner.lastPeakTime;

            // Negative delays are stored as 0, so sampleDelays never holds a negative value.
            owner.owner.sampleDelays.add(delay > 0 ? delay : 0);
        }
        // runCount is only read in this method, never incremented.
        if (owner.owner.runCount < 10 && owner.owner.sampleDelays.size() < 4) {
            new Handler(Looper.getMainLooper()).postDelayed(new CalibrationPollTask(this), 500);
        } else {
            if (owner.owner.sampleDelays.size() == 4 && owner.owner.peakPosition > 0) {
                owner.owner.firstPeakTime = -1;
                Collections.sort(owner.owner.sampleDelays);
                // Sums the three smallest of the four sorted delays, starting from -1, so the
                // largest is dropped; e.g. 35, 70, 100, 300 give (-1 + 205) / 3 = 68.
                for (int i = 0; i < owner.owner.sampleDelays.size() - 1; i++) {
                    owner.owner.firstPeakTime += (long) (owner.owner.sampleDelays.get(i));
                }
                owner.owner.firstPeakTime /= (owner.owner.sampleDelays.size() - 1);
                // Takes the smallest sample when it lies above half the average and more than 30
                // ms below it: 35 > 34 and 35 < 38, so the estimate becomes 35.
                if (owner.owner.sampleDelays.get(0) > owner.owner.firstPeakTime / 2 && owner.owner.sampleDelays.get(0) < owner.owner.firstPeakTime - 30)
                    owner.owner.firstPeakTime = owner.owner.sampleDelays.get(0);
                if (Build.BRAND.equalsIgnoreCase("Xiaomi"))
                    owner.owner.firstPeakTime = owner.owner.firstPeakTime + 50;
                new Handler(Looper.getMainLooper()).postDelayed(new CalibrationDoneTask(this), 3000);
                return;
            }
            if (Build.BRAND.equalsIgnoreCase("Xiaomi"))
                delay = delay + 50;
            owner.owner.peakPositions.add(delay);
            // Any delay above firstPeakTime minus 50 ends calibration with firstPeakTime.
            if (owner.owner.firstPeakTime - delay < 50) {
                if (owner.owner.listener != null) {
                    owner.owner.listener.onDelay(owner.owner.firstPeakTime);
                }
                owner.owner.finish();
                owner.owner.runCount = 0;
            } else {
                if ((owner.owner.sampleDelays.size() > 6) || (owner.owner.peakPosition <= 0 && owner.owner.runCount >= 10)) {
                    long calibrationDelay = 0;
                    for (int i = 0; i < owner.owner.peakPositions.size(); i++) {
                        calibrationDelay += (long) (owner.owner.peakPositions.get(i));
                    }
                    // The list cannot be empty, since a value was added just above.
                    calibrationDelay /= owner.owner.peakPositions.size();
                    if (owner.owner.listener != null) {
                        owner.owner.listener.onDelay(calibrationDelay);
                    }
                    owner.owner.finish();
                    owner.owner.runCount = 0;
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new CalibrationRetryTask(this), 500);
            }
        }
    }
}
