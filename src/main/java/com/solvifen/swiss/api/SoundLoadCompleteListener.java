package com.solvifen.swiss.api;

import android.media.SoundPool;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    final SoundPoolHelper helper;
    SoundLoadCompleteListener(SoundPoolHelper helper) {
        this.helper = helper;
    }

    /**
     * The status argument is never checked, so a failed load also releases waiting threads. The
     * flag is set before notifyAll, so a woken thread sees it.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        helper.loadComplete = true;
        synchronized (helper.lock) {
            helper.lock.notifyAll();
        }
    }
}
