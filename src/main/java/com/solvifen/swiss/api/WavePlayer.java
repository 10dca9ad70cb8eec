/*
 * Streams a WAV raw resource to a 44.1 kHz stereo 16-bit AudioTrack with three threads.
 * WaveReaderTask parses the header and queues byte buffers, PlaybackTask converts and writes them,
 * and DelayProbeTask records how long the track took to start moving. A lock and condition bound
 * the queue: the reader waits at 300 buffers, and the player signals at 150 or fewer. start2 opens
 * the resource and launches the threads; release stops them, frees the track and streams, and
 * empties the queue.
 */
package com.solvifen.swiss.api;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WavePlayer {

    // byte sizes of the wave header fields
    private static int fileSizeLength = 4;
    private static int fmtChunkSizeLength = 4;
    private static int audioFormatLength = 2;
    private static int channelCountLength = 2;
    private static int sampleRateLength = 2;
    private static int byteRateLength = 4;
    private static int blockAlignLength = 2;
    private static int bitsPerSampleLength = 2;
    private static int dataSizeLength = 4;
    /**
     * Minimum AudioTrack buffer in bytes, also the size of every queued byte buffer.
     */
    int bufferSize;
    /**
     * Last head position seen by DelayProbeTask; nonzero once playback has begun.
     */
    int playbackHeadPosition;
    /**
     * Run flag read by all three threads; stopPlaybackThread clears it.
     */
    boolean running = false;
    AudioTrack audioTrack;
    /**
     * Milliseconds from start2 to the first nonzero head position, set by DelayProbeTask.
     */
    long startDelayMillis;
    long startTimeMillis;
    DataInputStream waveStream;
    /**
     * Fixed rate used for the AudioTrack; the header's rate is stored in waveSampleRate and is not
     * applied here.
     */
    private int sampleRate = 44100;
    String waveTag = null;
    String fmtTag = null;
    String riffTag = null;
    int blockAlign = 0;
    private Thread playbackThread;
    long fileSize = 0;
    int bitsPerSample = 0;
    long byteRate = 0;

    int audioFormat = 0;

    int channelCount = 0;

    long dataSize = 0;
    long fmtChunkSize = 0;
    String dataTag = null;
    long waveSampleRate = 0;
    private Thread readerThread;
    private Thread delayThread;
    /**
     * Guards notFullCondition, on which the reader waits for queue space.
     */
    Lock lock;
    Condition notFullCondition;
    Queue<byte[]> audioQueue;
    private Runnable readerTask;
    private Runnable playTask;
    private Runnable delayProbeTask;

    private InputStream inputStream;
    static int riffTagLength = 4;
    static int waveTagLength = 4;
    static int fmtTagLength = 4;
    static int dataTagLength = 4;

    public WavePlayer() {
        this.lock = new ReentrantLock();
        this.notFullCondition = this.lock.newCondition();
        // A concurrent queue lets the reader and playback threads offer and poll without the lock.
        this.audioQueue = new ConcurrentLinkedQueue<>();
        this.readerTask = new WaveReaderTask(this);
        this.playTask = new PlaybackTask(this);
        this.delayProbeTask = new DelayProbeTask(this);
        // Computed first because the same size is passed to the track as its buffer.
        this.bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize, AudioTrack.MODE_STREAM);

        // A track that fails to initialize is released and set to null, so start2 returns without
        // playing.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
        }

        this.inputStream = null;
    }

    /**
     * Little-endian pairs: e.g. bytes 0x34 0x12 give 0x1234. An odd final byte is stored alone as
     * an unsigned low byte, so 5 bytes fill 3 shorts. audioShorts must hold at least (length + 1)
     * / 2 entries.
     */
    void convertBytesToShorts(byte[] audioBytes, short[] audioShorts) {
        int index;
        for (index = 0; index * 2 + 1 <= audioBytes.length; ++index) {
            if (index * 2 + 1 == audioBytes.length) {
                audioShorts[index] = (short) (audioBytes[index * 2] & 0xFF);
                break;
            }

            int high = audioBytes[index * 2 + 1] << 8;
            audioShorts[index] = (short) (high | audioBytes[index * 2] & 0xFF);
        }
    }

    /**
     * Read failures are printed, not thrown, so callers still get a string built from the buffer.
     */
    final String readTag(int length) {
        byte[] tagBytes = new byte[length];

        try {
            if (this.waveStream.read(tagBytes) != length) {
                throw new IOException("no more data!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(tagBytes);
    }

    private void openResource(Context context, int resourceId) {
        this.inputStream = context.getResources().openRawResource(resourceId);
        this.waveStream = new DataInputStream(this.inputStream);
    }

    /**
     * Clearing running first lets the loops of all three tasks end at their next check; the
     * playback thread gets 50 ms to exit before the interrupt.
     */
    private void stopPlaybackThread() {
        this.running = false;

        try {
            if (this.playbackThread != null && this.playbackThread.isAlive()) {
                try {
                    Thread.sleep(50L);
                    this.playbackThread.interrupt();
                } catch (Exception e) {
                    this.playbackThread = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.playbackThread = null;
        }

    }

    private void startThreads() {
        // Order matters. Stop the old loops, wake a reader blocked on the full queue, and wait for
        // it to exit before running is set true again; otherwise the old reader would keep filling
        // the queue.
        this.stopPlaybackThread();
        this.lock.lock();
        try {
            this.notFullCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
        if (this.readerThread != null) {
            try {
                this.readerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        this.running = true;
        // stopPlaybackThread always leaves playbackThread null, so this branch runs on every call.
        if (this.playbackThread == null) {
            this.playbackThread = new Thread(this.playTask);
            this.readerThread = new Thread(this.readerTask);
            this.delayThread = new Thread(this.delayProbeTask);
            this.delayThread.start();
            this.playbackThread.start();
            this.readerThread.start();
        }

    }

    /**
     * Signed little-endian 16-bit value, e.g. bytes 0x10 0x00 give 16; returns 0 if two bytes
     * could not be read.
     */
    final int readShort() {
        byte[] wordBytes = new byte[2];
        int b = 0;
        try {

            if (this.waveStream.read(wordBytes) != 2) {
                throw new IOException("no more data!!!");
            }
            b = wordBytes[1] << 8 | wordBytes[0] & 0xFF;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Unsigned little-endian 32-bit value from four read() calls, each 0 to 255. For example, 0x44
     * 0xAC 0x00 0x00 gives 0xAC44 = 44100. Reaching the end of the stream leaves the result at 0.
     */
    final long readLong() {
        long result = 0;

        try {
            long[] longBytes = new long[4];
            for (int loop = 0; loop < 4; ++loop) {
                longBytes[loop] = waveStream.read();
                if (longBytes[loop] == -1) {
                    throw new IOException("no more data!!!");
                }
            }

            long lowBytes = longBytes[0] | longBytes[1] << 8 | longBytes[2] << 16;
            result = longBytes[3] << 24 | lowBytes;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void release() {
        // Every step sits inside one try, so an exception while closing a stream skips the rest,
        // including emptying the queue.
        try {
            this.lock.lock();
            this.notFullCondition.signalAll();
            this.lock.unlock();
            this.stopPlaybackThread();

            try {
                if (this.audioTrack != null) {
                    if (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        this.audioTrack.stop();
                    }

                    if (this.audioTrack != null) {
                        this.audioTrack.release();
                    }
                }
            } catch (IllegalStateException ignored) {
            }

            if (this.waveStream != null) {
                this.waveStream.close();
            }

            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }

            if (!this.audioQueue.isEmpty()) {
                while (this.audioQueue.size() > 0) {
                    this.audioQueue.poll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start2(Context context, int resourceId) {
        // Does nothing when the track failed to initialize. startTimeMillis is taken before the
        // resource is opened, so DelayProbeTask's delay covers the whole start-up.
        if (this.audioTrack == null) {
            return;
        }

        try {
            this.startTimeMillis = System.currentTimeMillis();
            openResource(context, resourceId);
            startThreads();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public long getStartDelay() {
        // Stays 0 until DelayProbeTask sees the track move.
        return this.startDelayMillis;
    }

    public int getPlaybackHeadPosition() {
        return this.playbackHeadPosition;
    }
}
