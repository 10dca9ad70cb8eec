/*
 * Callback for progress values during a drag and at its release, each reported with the current
 * max.
 */
package com.solvifen.alaya.ui.views.progressbar;

public interface OnProgressBarListener {
    void onProgressChange(int progress, int Max);

    void stopTrackingTouch(int progress, int Max);
}
