/*
 * Plays one file on the music stream through the single MediaPlayer held in player, which start()
 * fills and stop() stops, releases and clears. Both methods are synchronized on the instance, so a
 * stop() from another thread waits until start() has returned. A failure inside start() goes
 * through the same stop().
 */
package com.solvifen.alaya.media.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays an accompaniment file once while recording. Both calls may come from worker threads
 * without a Looper; a stop() that comes while start() is still preparing ends the playback.
 */
public class MediaPlayerUtil {

    private MediaPlayer player;
    private boolean stopped;

    public synchronized void start(Context context, String path) {
        stopped = false;
        try {
            MediaPlayer mp = new MediaPlayer();
            // Stored before prepare() so that the catch's stop() can release a player that failed
            // partway.
            player = mp;
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(path);
            mp.prepare();
            if (!stopped) {
                mp.start();
            }
        } catch (Exception e) {
            stop();
        }
    }

    public synchronized void stop() {
        stopped = true;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            player.release();
            player = null;
        }
    }
}
