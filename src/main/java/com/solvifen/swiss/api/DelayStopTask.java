/*
 * Stops the measurer's DelayMeter when one was built; finish posts this task to a Handler.
 */
package com.solvifen.swiss.api;

class DelayStopTask implements Runnable {
    final DelayMeasurer owner;

    DelayStopTask(DelayMeasurer owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.delayMeter != null) {
            owner.delayMeter.stop();
        }
    }
}
