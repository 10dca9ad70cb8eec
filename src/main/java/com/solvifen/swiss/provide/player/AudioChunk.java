/*
 * Pooled fixed buffer of 1024 16-bit samples plus timing fields; obtain takes one from a shared
 * pool, and recycle zeroes everything but size before handing it back.
 */
package com.solvifen.swiss.provide.player;

import java.util.Arrays;

class AudioChunk {
    private static final ObjectPool<AudioChunk> pool = new ObjectPool<>(
            new AudioChunkFactory(), "AudioPlayer");

    final int size;
    short[] samples;
    long sequenceNumber;
    float duration;
    long timeUs;

    AudioChunk() {
        size = 1024;
        samples = new short[size];
    }

    static AudioChunk obtain() {
        return pool.acquire();
    }

    void recycle() {
        Arrays.fill(samples, (short) 0);
        this.duration = 0;
        this.sequenceNumber = 0;
        this.timeUs = 0;
        pool.release(this);
    }
}
