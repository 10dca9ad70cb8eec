/*
 * Audio-focus callback for DelayMeasurer that keeps its owner reference and ignores every focus
 * change.
 */
package com.solvifen.swiss.api;

import android.media.AudioManager;

class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    final DelayMeasurer owner;

    FocusChangeListener(DelayMeasurer owner) {
        this.owner = owner;
    }

    public void onAudioFocusChange(int focusChange) {

    }
}
