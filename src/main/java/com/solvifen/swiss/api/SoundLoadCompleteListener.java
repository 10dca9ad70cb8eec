package com.solvifen.swiss.api;

import android.media.SoundPool;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    final SoundPoolHelper helper;
    SoundLoadCompleteListener(SoundPoolHelper helper) {
        this.helper = helper;
    }

    private int loaded;

    /**
     * Waiting threads are released once every sample has loaded. The status argument is never
     * checked, so a failed load counts as well. The flag is set before notifyAll, so a woken
     * thread sees it.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (++loaded < helper.soundIds.length) {
            return;
        }
        helper.loadComplete = true;
        synchronized (helper.lock) {
            helper.lock.notifyAll();
        }
    }
}
