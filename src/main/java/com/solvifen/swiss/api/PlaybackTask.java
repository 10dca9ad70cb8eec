/*
 * Playback thread body. It raises its priority, starts the AudioTrack and drains the player's
 * queue one buffer at a time, converting each buffer to 16-bit samples and writing it. While the
 * queue is low it wakes any reader blocked on notFullCondition. When running turns false or a
 * write throws, it stops and releases the track.
 */
package com.solvifen.swiss.api;

import android.os.Process;

class PlaybackTask implements Runnable {
    final WavePlayer player;

    PlaybackTask(WavePlayer wavePlayer) {
        this.player = wavePlayer;
    }

    public void run() {
        try {
            // -19 equals Process.THREAD_PRIORITY_URGENT_AUDIO.
            Process.setThreadPriority(-19);
            // Sized so a full byte buffer maps to whole shorts, e.g. 3584 bytes give 1792 samples;
            // the whole array is written on every pass.
            short[] shortBuffer = new short[(this.player.bufferSize + 1) / 2];
            this.player.audioTrack.play();
            while (this.player.running) {
                // wake the reader once the queue has drained enough
                if (this.player.audioQueue.size() <= 150) {
                    this.player.lock.lock();
                    this.player.notFullCondition.signalAll();
                    this.player.lock.unlock();
                }

                if (this.player.audioQueue.isEmpty()) {
                    Thread.sleep(5L);
                } else {
                    try {
                        byte[] audioBuffer = this.player.audioQueue.poll();
                        this.player.convertBytesToShorts(audioBuffer, shortBuffer);
                        this.player.audioTrack.write(shortBuffer, 0, shortBuffer.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            this.player.audioTrack.stop();
            this.player.audioTrack.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
