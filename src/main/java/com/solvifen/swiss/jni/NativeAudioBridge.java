/*
 * write and read may run on different threads: chunks pass through a thread-safe unbounded queue,
 * and the enabled flag is volatile. Turning the stage off drops every queued chunk, and read polls
 * so a reader loop never blocks for long.
 */
package com.solvifen.swiss.jni;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Devocal stage between the device's PCM and the reader: while enabled, each stereo 16-bit chunk
 * written is turned into its side signal ((L - R) / 2 on both channels, which cancels the voice
 * in the centre) and queued for read().
 */
public class NativeAudioBridge {

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean enabled;

    public static NativeAudioBridge getInstance() {
        return NativeEngineHolder.engine;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            queue.clear();
        }
    }

    public void write(byte[] pcm) {
        if (!enabled || pcm == null || pcm.length < 4) {
            return;
        }
        // A trailing partial frame is dropped: 10 bytes give 8, which is two frames.
        byte[] out = new byte[pcm.length - pcm.length % 4];
        for (int i = 0; i < out.length; i += 4) {
            // Little-endian: the high byte is shifted with its sign and the low byte is masked to
            // stay unsigned.
            short left = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xFF));
            short right = (short) ((pcm[i + 3] << 8) | (pcm[i + 2] & 0xFF));
            // E.g. left 1000 and right 200 give 400, stored as bytes 0x90 then 0x01; the halving
            // keeps every result within 16 bits.
            int side = (left - right) / 2;
            out[i] = out[i + 2] = (byte) side;
            out[i + 1] = out[i + 3] = (byte) (side >> 8);
        }
        queue.offer(out);
    }

    /**
     * The next processed chunk, or null when none came within 100 ms.
     */
    public byte[] read() {
        try {
            return queue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
