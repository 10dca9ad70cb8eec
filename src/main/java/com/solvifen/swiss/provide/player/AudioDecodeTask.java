/*
 * Pulls compressed audio from a MediaExtractor, pushes it through MediaCodecWrapper on the
 * player's executor, and repacks decoded 16-bit PCM into pooled 1024-sample stereo chunks on a
 * queue. A prepare method must run first: it picks the audio track, fills the player's rate,
 * channel and duration fields and builds the codec. start then runs decodeLoop in a FutureTask.
 * decodeLoop blocks once 300 chunks are queued, and pollChunk wakes it when the queue is down to
 * 150 or fewer. stop ends the loop and recycles queued chunks, and release then frees the codec
 * and extractor.
 */
package com.solvifen.swiss.provide.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AudioDecodeTask implements MediaCodecWrapper.OutputSampleListener, Callable {

    final AudioPlayer player;

    private FutureTask<Integer> future;
    /**
     * running is cleared by stop to end decodeLoop; finished turns true once input has ended and
     * the decoder shows no pending output; inputEnded stops further writes to the codec.
     */
    private boolean running;
    boolean finished;
    private boolean inputEnded;
    /**
     * Next write index inside currentChunk and the next sequence number; both persist across
     * outputSample calls, so one chunk can span several decoder buffers.
     */
    private int chunkOffset;
    private int chunkCounter;
    private MediaCodecWrapper codec;
    private MediaExtractor extractor;
    private MediaCodec.BufferInfo bufferInfo;
    private AudioChunk currentChunk;
    /**
     * ConcurrentLinkedQueue tolerates pollChunk and outputSample running on different threads
     * without extra locking.
     */
    private Queue<AudioChunk> chunkQueue;
    private Lock lock;
    /**
     * Condition that decodeLoop waits on while 300 chunks are queued; pollChunk and stop signal
     * it.
     */
    private Condition notFull;

    AudioDecodeTask(AudioPlayer player) {
        this.player = player;
        chunkQueue = new ConcurrentLinkedQueue<>();
        bufferInfo = new MediaCodec.BufferInfo();
        lock = new ReentrantLock();
        notFull = lock.newCondition();
    }

    /**
     * Returns null when the queue is empty. The wake threshold of 150 sits below the wait
     * threshold of 300, so a blocked decoder resumes only after roughly half the queue has been
     * drained.
     */
    AudioChunk pollChunk() {
        AudioChunk chunk = chunkQueue.poll();
        // if the queue is at most half full, signal decode go on
        if (chunkQueue.size() <= 150) {
            lock.lock();
            notFull.signalAll();
            lock.unlock();
        }
        return chunk;
    }

    /**
     * Ignored until a prepare method has created the extractor; SEEK_TO_CLOSEST_SYNC can land
     * slightly before or after timeUs.
     */
    void seek(long timeUs) {
        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
    }

    /**
     * Opens the raw resource by its file-descriptor range and selects the first track whose MIME
     * type starts with audio/. A failing setDataSource is only printed, not rethrown, and if there
     * is no audio track, codec stays unset.
     */
    void prepareFromResource(Context context, final int resId) throws IOException {
        extractor = new MediaExtractor();
        MediaFormat format;
        String mime;
        AssetFileDescriptor assetFileDescriptor = context.getResources()
                .openRawResourceFd(resId);
        try {
            extractor.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            format = extractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                Log.d("AudioPlayer", "MediaFormat: " + format);
                extractor.selectTrack(i);
                player.sampleRateInHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                player.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                player.durationUs = format.getLong(MediaFormat.KEY_DURATION);
                // Decoded output is delivered to the listener held in player.audioDecoder.
                this.codec = MediaCodecWrapper.fromAudioFormat(format);
                this.codec.setOutputSampleListener(player.audioDecoder);
                break;
            }
        }
    }

    /**
     * Track selection works as in prepareFromResource, but a setDataSource failure propagates to
     * the caller.
     */
    void prepareFromPath(String mediaPath, boolean fromAssets) throws IOException {
        extractor = new MediaExtractor();
        MediaFormat format;
        String mime;
        extractor.setDataSource(mediaPath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            format = extractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                Log.d("AudioPlayer", "MediaFormat: " + format);
                extractor.selectTrack(i);
                player.sampleRateInHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                player.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                player.durationUs = format.getLong(MediaFormat.KEY_DURATION);
                this.codec = MediaCodecWrapper.fromAudioFormat(format);
                this.codec.setOutputSampleListener(player.audioDecoder);
                break;
            }
        }
    }

    /**
     * Resets the loop flags before submitting, so a task that has finished can run again; it needs
     * a prepare method first, because decodeLoop reads extractor and codec.
     */
    void start() {
        synchronized (this) {
            running = true;
            finished = false;
            inputEnded = false;
            future = new FutureTask<>(this);
            player.executorService.execute(future);
        }
    }

    /**
     * Clearing running and then signalling notFull wakes a decoder blocked at capacity, so it
     * re-checks the loop condition and exits. Waits up to 2 seconds for the loop, then cancels
     * with interruption; either way, queued chunks go back to the pool and the queue is emptied.
     */
    void stop() {
        synchronized (this) {
            running = false;
            lock.lock();
            notFull.signalAll();
            lock.unlock();
            if (future != null && !future.isDone()) {
                try {
                    future.get(2, TimeUnit.SECONDS);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    future.cancel(true);
                    e.printStackTrace();
                }
            }
            future = null;
            // clear buffers
            for (AudioChunk audioChunk : chunkQueue) {
                audioChunk.recycle();
            }
            chunkQueue.clear();
        }
    }

    @Override
    public Object call() {
        return decodeLoop();
    }

    /**
     * Nulls the extractor that decodeLoop and seek read, so call this after stop; afterwards seek
     * does nothing.
     */
    void release() {
        synchronized (this) {
            // release codec and extractor
            codec.stopAndRelease();
            extractor.release();
            extractor = null;
        }
    }

    public Integer decodeLoop() {
        boolean endOfStream;
        while (running && !finished) {
            // queue is full, wait until the consumer drains it
            if (chunkQueue.size() >= 300) {
                lock.lock();
                try {
                    // -2 is returned only if finished was set during the wait; a wake from stop
                    // instead falls through to the while condition, which now sees running false.
                    notFull.await();
                    if (finished) {
                        return -2;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt, such as cancel(true) from stop, ends the loop with -1.
                    return -1;
                } finally {
                    lock.unlock();
                }
            }
            // 4: end-of-stream sample flag
            if ((this.extractor.getSampleFlags() & 4) == 4 || inputEnded) {
                endOfStream = true;
            } else {
                endOfStream = false;
            }
            // Once set, inputEnded returns to false only below, when looping restarts playback.
            inputEnded = endOfStream;
            if (!inputEnded) {
                // The extractor advances only if the codec accepted the sample, so a rejected
                // sample is offered again on the next pass.
                if (codec.writeSample(extractor, false, extractor.getSampleTime(), extractor.getSampleFlags())) {
                    extractor.advance();
                }
            }
            // Reaching positionEndUs or the end of input either stops writing (not looping) or
            // seeks back to positionStartUs and keeps feeding; e.g. with a 2,000,000 to 5,000,000
            // us range and looping on, a sample at 5,000,000 us triggers seek(2,000,000).
            if (extractor.getSampleTime() >= player.positionEndUs || inputEnded) {
                inputEnded = !player.isLooping();
                if (!inputEnded) {
                    seek(player.positionStartUs);
                }
            }

            // peek at the decoder output and pop it unless the stream is done
            bufferInfo.set(0, 0, 0, 0);
            codec.peekSample(bufferInfo);
            // Both conditions are required: with inputEnded true, a peek of size 4096 still gets
            // popped and the loop runs again.
            finished = bufferInfo.size <= 0 && inputEnded;
            if (!finished) {
                codec.popSample();
            }
        }
        running = false;
        // Normal completion returns 0, distinct from the -1 and -2 exits above.
        return 0;
    }

    /**
     * Reads 16-bit little-endian values at byte index i from 0 up to info.size. Stereo values are
     * stored once; any other channel count is written into both slots, so every chunk holds
     * interleaved stereo. E.g. mono fills a 1024-slot chunk after 512 samples (1024 bytes), stereo
     * after 2048 bytes.
     */
    @Override
    public void outputSample(MediaCodecWrapper sender, MediaCodec.BufferInfo info, ByteBuffer buf) {
        if (buf == null || info == null) {
            return;
        }
        ((Buffer) buf).position(info.offset);
        ((Buffer) buf).limit(info.offset + info.size);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < info.size; i += 2) {
            if (currentChunk == null) {
                currentChunk = AudioChunk.obtain();
                currentChunk.sequenceNumber = chunkCounter++;
                // A chunk's timestamp is the presentation time of the buffer it started in, even
                // when it spans later buffers.
                currentChunk.timeUs = info.presentationTimeUs;
            }
            if (player.channels == 2) {
                currentChunk.samples[chunkOffset] = buf.getShort(i);
                chunkOffset++;
            } else {
                currentChunk.samples[chunkOffset + 1] = currentChunk.samples[chunkOffset] = buf.getShort(i);
                chunkOffset += 2;
            }
            // Wrapping to 0 marks a full chunk; mono steps by 2 over an even size, so chunkOffset
            // + 1 stays in range.
            chunkOffset %= currentChunk.size;
            if (chunkOffset == 0 && currentChunk != null) { // a chunk is ready
                currentChunk.duration = player.getBufferDuration(currentChunk.size);
                chunkQueue.add(currentChunk);
                currentChunk = null;
            }
        }
        ((Buffer) buf).clear();
    }
}
