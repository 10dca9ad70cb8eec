/*
 * Polls the player's AudioTrack every 5 ms while running. On the first nonzero head position it
 * stores the milliseconds elapsed since start2 began, then exits.
 */
package com.solvifen.swiss.api;

import android.util.Log;

class DelayProbeTask implements Runnable {
    final WavePlayer player;

    DelayProbeTask(WavePlayer wavePlayer) {
        this.player = wavePlayer;
    }

    public void run() {
        while (this.player.running) {
            this.player.playbackHeadPosition = this.player.audioTrack.getPlaybackHeadPosition();
            if (this.player.playbackHeadPosition != 0) {
                // startTimeMillis is set in start2 before the resource is opened, so this span
                // includes opening the resource and starting the threads.
                this.player.startDelayMillis = System.currentTimeMillis() - this.player.startTimeMillis;
                Log.e("AudioTrackManager", "startDelayTimes = " + this.player.startDelayMillis + "; headPosition = " + this.player.playbackHeadPosition);
                return;
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
