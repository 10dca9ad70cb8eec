/*
 * Runnable posted to poll again while samples are collected; it calls measureStep on the
 * calibrator's owner's owner.
 */
package com.solvifen.swiss.api;

class CalibrationPollTask implements Runnable {
    final DelayCalibrationTask calibrator;

    CalibrationPollTask(DelayCalibrationTask calibrator) {
        this.calibrator = calibrator;
    }

    @Override
    public void run() {
        calibrator.owner.owner.measureStep();
    }
}
