package com.solvifen.swiss.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Runs after each delay probe. Turns the last recording into one delay reading, then schedules
 * another probe or reports a result.
 */
class DelayCalibrationTask implements Runnable {
    final DelayReadListener owner;

    DelayCalibrationTask(DelayReadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.probe.stopProbe();
        owner.owner.autoRecorder.stopAutoRecord();
        long delay = 0;
        if (owner.owner.recordedSamples > 0) {
            owner.owner.outputLatency = owner.owner.probe.elapsedMs();
            int trackBuffered = owner.owner.probe.bufferedFrames();
            // 4410 frames is 100 ms at 44100 Hz. E.g. 8820 recorded, 0 buffered, 20 ms latency:
            // 1000*4410/44100 - 20 = 80 ms.
            delay = (long) (1000f * (owner.owner.recordedSamples - (44100*100/1000 - trackBuffered)) / 44100) - owner.owner.outputLatency;

            owner.owner.delaySamples.add(delay > 0 ? delay : 0);
        }
        // Collect four readings, probing again every 500 ms, while calibrationCount stays under
        // 10.
        if (owner.owner.calibrationCount < 10 && owner.owner.delaySamples.size() < 4) {
            new Handler(Looper.getMainLooper()).postDelayed(new CalibrationPollTask(this), 500);
        } else {
            if (owner.owner.delaySamples.size() == 4) {
                owner.owner.delayEstimate = -1;
                Collections.sort(owner.owner.delaySamples);
                // Starts from -1 and sums the three smallest. E.g. 100, 110, 120, 300 gives 329/3
                // = 109.
                for (int i = 0; i < owner.owner.delaySamples.size() - 1; i++) {
                    owner.owner.delayEstimate += (long) (owner.owner.delaySamples.get(i));
                }
                owner.owner.delayEstimate /= (owner.owner.delaySamples.size() - 1);
                // Use the smallest reading when it lies above half the mean and more than 30 ms
                // below it.
                if (owner.owner.delaySamples.get(0) > owner.owner.delayEstimate / 2 && owner.owner.delaySamples.get(0) < owner.owner.delayEstimate - 30)
                    owner.owner.delayEstimate = owner.owner.delaySamples.get(0);
                if (Build.BRAND.equalsIgnoreCase("Xiaomi"))
                    owner.owner.delayEstimate = owner.owner.delayEstimate + 50;
                new Handler(Looper.getMainLooper()).postDelayed(new CalibrationDoneTask(this), 3000);
                return;
            }
            if (Build.BRAND.equalsIgnoreCase("Xiaomi"))
                delay = delay + 50;
            owner.owner.calibrationSamples.add(delay);
            // A later reading above the estimate, or less than 50 ms below it, confirms the
            // estimate.
            if (owner.owner.delayEstimate - delay < 50) {
                if (owner.owner.delayListener != null) {
                    owner.owner.delayListener.onDelay(owner.owner.delayEstimate);
                }
                owner.owner.resetCalibration();
                owner.owner.calibrationCount = 0;
            } else {
                if ((owner.owner.delaySamples.size() > 6)) {
                    long calibrationDelay = 0;
                    for (int i = 0; i < owner.owner.calibrationSamples.size(); i++) {
                        calibrationDelay += (long) (owner.owner.calibrationSamples.get(i));
                    }
                    calibrationDelay /= owner.owner.calibrationSamples.size();
                    if (owner.owner.delayListener != null) {
                        owner.owner.delayListener.onDelay(calibrationDelay);
                    }
                    owner.owner.resetCalibration();
                    owner.owner.calibrationCount = 0;
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new CalibrationRetryTask(this), 500);
            }
        }
    }
}
