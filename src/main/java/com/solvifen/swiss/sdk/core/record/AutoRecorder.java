/*
 * start and stop are synchronized, and a restart waits for the previous record thread to finish
 * first. The thread polls readData until stop clears running. It then calls stopRecord, the
 * onStopped hook and onReadEnd, in that order.
 */
package com.solvifen.swiss.sdk.core.record;

import com.solvifen.swiss.provide.listeren.OnReadListener;
import com.solvifen.swiss.sdk.device.SwissDeviceApi;

/**
 * Records from the device on its own thread: startRecord, then each PCM chunk read goes to the
 * listener with its byte position and time, until stop; then stopRecord and onReadEnd.
 */
public abstract class AutoRecorder {

    protected final SwissDeviceApi device;
    private final OnReadListener listener;
    private volatile boolean running;
    private Thread thread;

    protected AutoRecorder(SwissDeviceApi device, OnReadListener listener) {
        this.device = device;
        this.listener = listener;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        // Waiting lets the old thread send stopRecord before the new startRecord. The wait is
        // skipped when start is called from that thread, which would otherwise wait on itself.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // If interrupted while waiting, the flag is restored and no recording starts.
                Thread.currentThread().interrupt();
                return;
            }
        }
        running = true;
        device.startRecord();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long position = 0;
                while (running) {
                    byte[] pcm = device.readData();
                    // Empty reads sleep 2 ms instead of spinning; an interrupt ends the loop but
                    // still runs the shutdown steps below.
                    if (pcm == null || pcm.length == 0) {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                    if (listener != null) {
                        // position is the chunk's start offset: with 320-byte chunks the listener
                        // sees 0, 320, 640.
                        listener.onRead(pcm, position, device.getClockTime());
                    }
                    position += pcm.length;
                }
                device.stopRecord();
                onStopped();
                if (listener != null) {
                    listener.onReadEnd();
                }
            }
        }, "swiss-auto-record");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
    }

    /**
     * Runs on the record thread after the device stopped recording.
     */
    protected void onStopped() {
    }
}
