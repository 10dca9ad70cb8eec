/*
 * Loads raw sound resources into a SoundPool with one stream per resource and hands playback to a
 * SoundPlayTask thread. The load listener and the play task both receive this instance, and with
 * it the soundIds, loadComplete flag, interval and lock fields.
 */
package com.solvifen.swiss.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolHelper {
    SoundPool mSound;
    boolean loadComplete = false;
    int[] soundIds;
    long interval = 0l;
    Object lock = new Object();

    /**
     * Loads the same resource count times, e.g. count 3 gives three copies and a pool of three
     * streams.
     */
    public SoundPoolHelper(Context context, int resources, int count, long interval) {
        int[] resourceArray = new int[count];
        for (int i = 0; i < count; i++) {
            resourceArray[i] = resources;
        }
        this.init(context, resourceArray, interval);
    }

    public SoundPoolHelper(Context context, int resources) {
        // A single resource with an interval of 0.
        this(context, new int[]{resources}, 0);
    }

    public SoundPoolHelper(Context context, int[] resourceArray, long interval) {
        this.init(context, resourceArray, interval);
    }

    private void init(Context context, int[] resourceArray, long interval) {
        this.interval = interval;
        // Max streams equals the resource count, so every loaded copy can sound at the same time.
        this.mSound = new SoundPool(resourceArray.length, AudioManager.STREAM_MUSIC, 0);
        loadComplete = false;
        this.loads(context, resourceArray);
        this.mSound.setOnLoadCompleteListener(new SoundLoadCompleteListener(this));
    }

    private void loads(Context context, int[] resourceArray) {
        // An empty array leaves soundIds null, and start then does nothing.
        if (resourceArray != null && resourceArray.length > 0) {
            int length = resourceArray.length;
            this.soundIds = new int[length];

            for (int i = 0; i < length; ++i) {
                // Each load uses priority 1, and the returned IDs are kept in resource order.
                this.soundIds[i] = this.mSound.load(context, resourceArray[i], 1);
            }

        }
    }

    public void release() {
        if (mSound != null)
            mSound.release();
    }

    /**
     * Each call starts a new thread.
     */
    public void start() {
        if (mSound != null && soundIds != null)
            new Thread(new SoundPlayTask(this)).start();

    }
}
