/*
 * Runnable posted once calibration settles a first estimate; it calls measureStep on the
 * calibrator's owner's owner.
 */
package com.solvifen.swiss.api;

class CalibrationDoneTask implements Runnable {
    final DelayCalibrationTask calibrator;
    CalibrationDoneTask(DelayCalibrationTask calibrator) {
        this.calibrator = calibrator;
    }
    @Override
    public void run() {
        calibrator.owner.owner.measureStep();
    }
}
