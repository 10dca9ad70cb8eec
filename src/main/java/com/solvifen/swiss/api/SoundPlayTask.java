package com.solvifen.swiss.api;

class SoundPlayTask implements Runnable {
    final SoundPoolHelper helper;
    SoundPlayTask(SoundPoolHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Waits until every load completes. The loop re-checks the flag after each wake, and
        // an interrupt is printed while waiting goes on.
        synchronized (helper.lock) {
            while (!helper.loadComplete) {
                try {
                    helper.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (helper.loadComplete) {
            try {
                for (int id : helper.soundIds) {
                    // Plays each id in list order once, at normal rate, and pauses interval ms
                    // after each one.
                    helper.mSound.play(id, 15, 15, 1, 0, 1f);

                    if (helper.interval > 0) {
                        Thread.sleep(helper.interval);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
