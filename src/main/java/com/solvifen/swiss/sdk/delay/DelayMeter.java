/*
 * Call start before the probe plays and stop after it. Only the first start of a pair saves the
 * volume, so repeated starts still restore the user's level.
 */
package com.solvifen.swiss.sdk.delay;

import android.content.Context;
import android.media.AudioManager;

import com.solvifen.swiss.provide.utils.SWLog;

/**
 * Holds the phone's music volume at its maximum while a delay is measured, so that the probe tone
 * reaches the device's microphone, and gives the user's volume back after.
 */
public class DelayMeter {

    private final AudioManager audioManager;
    private final String deviceName;
    private int savedVolume = -1;

    public DelayMeter(Context context, String deviceName) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.deviceName = deviceName;
    }

    public void start() {
        if (audioManager == null) {
            return;
        }
        // Example: user volume 6 of 15. start saves 6 and sets 15, a second start keeps 6, and
        // stop restores 6.
        if (savedVolume < 0) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        SWLog.i("DelayMeter", "measuring " + deviceName);
    }

    public void stop() {
        if (audioManager != null && savedVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            // Set back to -1 so a second stop does nothing.
            savedVolume = -1;
        }
    }
}
