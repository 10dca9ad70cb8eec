/*
 * Runnable posted to retry when a later delay misses the first estimate; it calls measureStep on
 * the calibrator's owner's owner.
 */
package com.solvifen.swiss.api;

class CalibrationRetryTask implements Runnable {
    final DelayCalibrationTask calibrator;
    CalibrationRetryTask(DelayCalibrationTask calibrator) {
        this.calibrator = calibrator;
    }

    @Override
    public void run() {
        calibrator.owner.owner.measureStep();
    }
}
