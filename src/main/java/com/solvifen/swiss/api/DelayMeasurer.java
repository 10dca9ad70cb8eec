/*
 * Measures audio delay through a SwissDevice. start sets the device up for the test and requests
 * exclusive transient audio focus. measureStep then begins an auto-record run whose
 * DelayReadListener plays a probe sound and passes the captured PCM to processSamples.
 * processSamples tracks the loudest sample and its absolute frame index across reads. finish
 * restores the device settings, gives up focus and stops the optional DelayMeter. start must come
 * before measureStep: without a granted focus result, measureStep reports -1 and finishes.
 */
package com.solvifen.swiss.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.enums.State;
import com.solvifen.swiss.provide.listeren.OnDelayListener;

import java.util.ArrayList;

public class DelayMeasurer {
    Context context;
    com.solvifen.swiss.sdk.delay.DelayMeter delayMeter;
    /**
     * Stays -1 until start stores the focus request result, which measureStep then checks.
     */
    private int focusResult = -1;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    long firstPeakTime;
    long lastPeakTime;
    SwissDevice api;
    WavePlayer recorder;
    /**
     * Holds 0 until the probe sound starts, then 1 while DelayReadListener passes each read to
     * processSamples.
     */
    short state = 0;
    ArrayList<Long> sampleDelays = new ArrayList<>(8);
    ArrayList<Long> peakPositions = new ArrayList<>(8);
    int runCount = 0;
    private short peakValue;
    private long totalSamples;
    long peakPosition;
    OnDelayListener listener;
    /**
     * Counts the reads skipped at the start of each run; DelayReadListener counts up to 5.
     */
    short warmupCount;

    public DelayMeasurer(Context context, String deviceName, SwissDevice api, OnDelayListener listener) {
        this.api = api;
        this.listener = listener;
        this.context = context;
        // With an empty or null device name no DelayMeter is built, so every use of delayMeter
        // checks for null.
        if (!TextUtils.isEmpty(deviceName)) {
            this.delayMeter = new com.solvifen.swiss.sdk.delay.DelayMeter(context, deviceName);
        }
    }

    /**
     * Example: two reads of 1024 bytes give 256 frames each, and a new maximum at i = 10 in the
     * second read sets peakPosition to 256 + 10 = 266. peakValue starts at 0, so only a positive
     * sample can become the peak.
     */
    final void processSamples(byte[] data) {
        if (data == null)
            return;
        // 4 bytes per frame, only the first 16-bit sample of each frame is checked
        int sampleCount = data.length / 4;
        for (int i = 0; i < sampleCount; i++) {
            short sample = (short) ((data[i * 4 + 1] & 0xff) << 8 | data[i * 4] & 0xff);
            if (sample > peakValue) {
                peakValue = sample;
                peakPosition = totalSamples + (long) i;
            }
        }

        totalSamples += sampleCount;
    }

    public void start() {
        if (api == null) return;

        api.setAgc(State.CLOSE);
        api.setMicEffect(0);
        api.setMusicMix(State.OPEN);
        api.setRecordMode(RecordMode.DEVOCAL_OPEN);
        api.setMonitor(0);
        sampleDelays.clear();
        peakPositions.clear();
        runCount = 0;
        // No estimate yet: probes that end without one report -1, as a failed measurement.
        firstPeakTime = -1;

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new FocusChangeListener(this);
        // The request result code is kept for measureStep rather than acted on here.
        focusResult = manager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    public void finish() {
        if (api == null) return;
        api.setAgc(State.OPEN);
        api.setMusicMix(State.OPEN);
        api.setRecordMode(RecordMode.REVERT);
        api.setMonitor(90);
        if (focusListener != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
            focusListener = null;
        }

        // new Handler() binds to the calling thread's Looper, so finish must be called from a
        // thread that has one.
        new Handler().post(new DelayStopTask(this));
    }

    public void measureStep() {
        if (api == null) return;
        // Without granted focus the run is abandoned: the listener gets -1 and finish restores the
        // device settings.
        if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (null != listener) {
                listener.onDelay(-1);
            }
            finish();
        } else {
            if (delayMeter != null) {
                delayMeter.start();
            }
            // Clears the per-run state so each repeated run starts its peak search from frame 0.
            state = 0;
            peakValue = 0;
            totalSamples = 0L;
            peakPosition = 0L;
            warmupCount = 0;
            lastPeakTime = 0L;
            // Plain capture with no devocal and no parameter reset, so the settings applied in
            // start stay in effect.
            api.startAutoRecord(new DelayReadListener(this), false, false);
            ++runCount;
        }

    }
}
