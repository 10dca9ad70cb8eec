/*
 * Camera preview view that adds recording with a countdown and live audio. The public start call
 * prepares the waveform and template background, then queues an event. That event sets the
 * recording flag, starts the audio device and, after a delay on the main thread, starts
 * mFrameRecorder. Meanwhile onDraw draws a 3-2-1 countdown ring, and when it ends the private
 * start launches an audio thread and a recorder thread. The audio thread reads PCM from
 * DeviceManager or from a JoinAudioCheck, cuts it into 4096-byte chunks and feeds the waveform. In
 * the DeviceManager path chunks queue in the shared waveBuffer for the recorder thread to drain
 * into mFrameRecorder; in the JoinAudioCheck path they go straight to mFrameRecorder. The loops
 * run only while mShouldRecord is true, so endRecording and release stop them by clearing it.
 */
package com.solvifen.alaya.video.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.device.AudioRecordDevice;
import com.solvifen.alaya.audio.util.AudioUtil;
import com.solvifen.alaya.manager.JoinAudioCheck;
import com.solvifen.alaya.manager.record.AudioDevice;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.utils.ColorUtil;
import com.solvifen.alaya.utils.DensityUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.video.view.VideoWaveForm;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class CameraRecordGLSurfaceView extends CameraViewGLSurfaceView {

    /**
     * Set true in the queued start event and cleared by endRecording, release or a failed recorder
     * start; the countdown and every audio loop check it.
     */
    private boolean mShouldRecord = false;
    /**
     * Cleared once the countdown ends, so onDraw stops drawing the ring while recording continues.
     */
    private boolean isDrawProgress = false;    //是否开始绘画开始录制倒计时进度条
    /**
     * Held when the queued start event sets mShouldRecord, in release, and when stopPreview checks
     * it.
     */
    private final Object mRecordStateLock = new Object();


    /**
     * Passed with channelCount, fps and bitRate to mFrameRecorder.startRecording; sampleRate and
     * channelCount also set up the waveform drawing.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int fps = 30;
    private int bitRate = 1411200;

    /**
     * Chunk size in bytes: audio is cut into chunks of exactly this length before it reaches the
     * waveform or the recorder.
     */
    private int pcmLen = 1024 * 4;
    private byte[] pcmBuffer = new byte[pcmLen];
    /**
     * Staging buffer of 16384 bytes (four chunks) that takes reads of any length; leftover bytes
     * under one chunk wait here for the next read. A put larger than its free space throws
     * BufferOverflowException.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocateDirect(pcmBuffer.length * 4);
    /**
     * Queue of 200 chunks (819200 bytes) between the DeviceManager audio thread and the recorder
     * thread; both lock on it, and it stays in write mode between locked sections.
     */
    private ByteBuffer waveBuffer = ByteBuffer.allocateDirect(pcmLen * 200);
    /**
     * Short view sharing waveBuffer's content, created when capture starts.
     */
    private ShortBuffer audioBuffer;

    private VideoWaveForm waveForm;
    private boolean switchChannel;   //切换通道

    private LinearLayout templateBg;  //模板背景

    private Paint progressPaint, textPaint;
    private float progress;
    private RectF progressRect;

    private double timestamp;  //时间戳

    private String filePath = "";
    private String fileType = "";

    /**
     * Shows 3, 2, 1 during the ring; reaching 0 starts capture, and joinAudioRecording sets it
     * back to 3.
     */
    private int index = 3;  //视频开始录制倒计时
    private StartRecordingCallback recordingCallback;
    private AudioRecordDevice recordDevice;
    private JoinAudioCheck joinAudioCheck;
    private AudioDevice audioDevice;
    /**
     * Non-null while a capture thread exists; the private startRecording creates one only when
     * this is null.
     */
    private Thread audioThread;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * 是否正在录制
     */
    public synchronized boolean isRecording() {
        return mShouldRecord;
    }


    /**
     * 开始录制
     */
    public void startRecording(String filePath) {
        startRecording(filePath, null);
    }

    public double getTimestamp() {
        // Negative stored values read as 0: _dataProce stores the recorder timestamp minus 2000,
        // so a recorder timestamp of 1500 is stored as -500 and read back as 0.
        if (timestamp > 0)
            return timestamp;
        return 0;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private void initData() {
        progressPaint = new Paint();
        initPain(progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DensityUtil.dp2px(2));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        initPain(textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dp2px(80));
        textPaint.setTextAlign(Paint.Align.CENTER);
        progressRect = new RectF();
    }

    private void initPain(Paint pain) {
        // Shared base setup; each caller then overrides the style and stroke width it needs.
        pain.setStyle(Paint.Style.FILL);
        pain.setColor(getResources().getColor(R.color.arc_progress_view_color));
        pain.setAntiAlias(true);
        pain.setStrokeWidth(8);
    }

    public void setWaveForm(VideoWaveForm waveForm) {
        this.waveForm = waveForm;
        // Taps on the waveform toggle channel swapping.
        waveForm.setItemOnClickListener(new onItemOnClickListener());
    }

    public void setTemplateBg(LinearLayout templateBg) {
        this.templateBg = templateBg;
    }

    public void setAudioDevice(AudioRecordDevice device) {
        this.recordDevice = device;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn only between the queued start event and the end of the countdown.
        if (mShouldRecord && isDrawProgress) {
            drawProgress(canvas);
        }
    }

    /**
     * 绘制开始录制倒计时进度
     */
    private void drawProgress(Canvas canvas) {
        // Each call draws one frame, then asks for another or advances the countdown. The sweep is
        // progress*3.6 degrees and progress rises by 2 after drawing, so each digit takes 50
        // frames (0 to 352.8 degrees) and 3, 2, 1 take 150.
        float radius = DensityUtil.dp2px(61);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float top = cy - radius;
        float buttom = cy + radius;
        progressRect.set(cx - radius, top, cx + radius, buttom);//矩形
        //绘制进度圆弧
        canvas.drawArc(progressRect, 0, progress * 360f / 100, false, progressPaint);
        progress += 2;

        // Baseline that centres the digit vertically: the rect's middle (cy) minus the midpoint of
        // ascent and descent.
        float offY = (buttom + top) / 2f - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(String.valueOf(index), viewWidth / 2f, offY, textPaint);

        // Progress reaches 100 right after the frame drawn at 98.
        if (progress < 100) {
            invalidate();
        } else {
            /*
             * 一轮进度结束后切换数字，倒计时结束时清除画布并开始录制
             * */
            if (index > 1) {
                index = index - 1;
                progress = 0;
                invalidate();
            } else if (index <= 1) {
                index = index - 1;
                progress = 0;
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(clearPaint);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                startRecording();
                isDrawProgress = false;
            }
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // Runs when the countdown ends. It picks the JoinAudioCheck loop in interview mode and the
        // DeviceManager loop otherwise, reports success once and then clears the callback. A new
        // recorder thread starts on every call.
        if (templateBg != null)
            templateBg.setVisibility(GONE);

        audioBuffer = waveBuffer.asShortBuffer();
        if (audioThread == null) {
            if (isInterView)
                audioThread = new Thread(_runnable);
            else
                audioThread = new Thread(runnable);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            audioThread.setPriority(Thread.MAX_PRIORITY);
            audioThread.start();

            if (recordingCallback != null) {
                recordingCallback.startRecordingOver(true);
                recordingCallback = null;
            }
        }

        // Drains waveBuffer chunk by chunk and records whenever the recorder's timestamp is ahead
        // of its audio stream time. Only the DeviceManager path fills waveBuffer, so in interview
        // mode this thread finds no data and only sleeps.
        Thread recorderThread = new Thread(new Runnable() {
            byte wavePcm[] = new byte[pcmLen];
            boolean hasData = false;

            public void run() {
                while (CameraRecordGLSurfaceView.this.mShouldRecord
                        && (DeviceManager.getInstance().isMic() || !"".equals(SWRecordService.deviceName))) {
                    synchronized (waveBuffer) {
                        // Flip, read and compact all happen under the lock, so putPcmToBuffer
                        // never sees the buffer in read mode.
                        waveBuffer.flip();
                        // Strictly greater: with exactly 4096 bytes queued, no chunk is taken
                        // until more arrive.
                        if (waveBuffer.remaining() > wavePcm.length) {
                            waveBuffer.get(wavePcm, 0, wavePcm.length);
                            hasData = true;
                        }
                        waveBuffer.compact();
                    }
                    // hasData stays set until a frame is recorded; after a recorded frame,
                    // continue skips the sleep so the queue drains faster.
                    if (hasData) {
                        if (mShouldRecord && mFrameRecorder != null && (mFrameRecorder.getTimestamp() > mFrameRecorder.getAudioStreamtime())) {
                            hasData = false;
                            audioBuffer.position(0);
                            mFrameRecorder.recordAudioFrame(audioBuffer, pcmBuffer.length);
                            setTimestamp(mFrameRecorder.getTimestamp());
                            continue;
                        }
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recorderThread.setPriority(Thread.MAX_PRIORITY);
        recorderThread.start();
    }

    private Runnable _runnable = new Runnable() {
        @Override
        public void run() {
            // Built on the audio thread itself, from the AudioDevice created by the interview
            // start call.
            joinAudioCheck = new JoinAudioCheck(audioDevice);
            // This loop never sleeps between reads; stopAudioDevice runs once the condition fails.
            while (CameraRecordGLSurfaceView.this.mShouldRecord
                    && (DeviceManager.getInstance().isMic() || !"".equals(SWRecordService.deviceName))) {
                _dataProce();
            }
            stopAudioDevice();
        }
    };

    private void _dataProce() {
        // Same chunking as dataProce, but each chunk is recorded directly instead of queued. When
        // the recorder is not ahead, the chunk is drawn but not recorded. Example: 1000 leftover
        // bytes plus 5000 new give one 4096-byte chunk, and compact keeps 1904.
        if (joinAudioCheck == null)
            return;
        byte[] data = joinAudioCheck.getJoinData();
        if (data == null || data.length <= 0 || pcmBuffer == null)
            return;
        if (switchChannel) {
            data = AudioUtil.swapData(data);
        }
        byteBuffer.put(data, 0, data.length);
        byteBuffer.flip();
        // remaining / 4096 > 0 means at least one full chunk is staged.
        while (byteBuffer.remaining() / pcmBuffer.length > 0) {
            byteBuffer.get(pcmBuffer);

            addWaveFormData(pcmBuffer);
            if (mShouldRecord && mFrameRecorder != null
                    && (mFrameRecorder.getTimestamp() > mFrameRecorder.getAudioStreamtime())) {
                mFrameRecorder.recordAudioFrame(ByteBuffer.wrap(pcmBuffer).asShortBuffer(), pcmBuffer.length);
                // This offset can make the stored value negative, which getTimestamp hides.
                setTimestamp(mFrameRecorder.getTimestamp()-2000);
            }
        }
        byteBuffer.compact();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (CameraRecordGLSurfaceView.this.mShouldRecord
                    && (DeviceManager.getInstance().isMic() || !"".equals(SWRecordService.deviceName))) {
                dataProce();
            }
            stopAudioDevice();
        }
    };

    /**
     * 数据处理函数
     * 将Recorderdevice的透传吗写入缓冲区-->取出-->每次大小一致！
     */

    private void dataProce() {
        // Each full chunk goes into waveBuffer and then to the waveform; partial chunks wait in
        // byteBuffer.
        byte[] data = DeviceManager.getInstance().readPcm();
        if (data == null || data.length <= 0 || pcmBuffer == null)
            return;
        if (switchChannel) {
            data = AudioUtil.swapData(data);
        }
        byteBuffer.put(data, 0, data.length);
        byteBuffer.flip();
        while (byteBuffer.remaining() / pcmBuffer.length > 0) {
            byteBuffer.get(pcmBuffer);
            // Backpressure: without room for a chunk, this thread sleeps 3 ms and retries until
            // the recorder thread drains some. No chunk is dropped, but device reads stall; an
            // interrupt is caught here and the retry goes on.
            while (!putPcmToBuffer(pcmBuffer)) {
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            addWaveFormData(pcmBuffer);
        }
        byteBuffer.compact();
    }


    private boolean putPcmToBuffer(byte[] pcm) {
        synchronized (waveBuffer) {
            // Free space is counted in whole chunks; returning false leaves waveBuffer untouched.
            if (waveBuffer.remaining() / pcm.length > 0) {
                waveBuffer.put(pcm);
                return true;
            }
            return false;
        }
    }

    private void stopAudioDevice() {
        // Runs on the capture thread as it exits; the buffers are cleared so the next recording
        // starts empty.
        DeviceManager.getInstance().stop();

        if (recordDevice != null) {
            recordDevice.stop();
        }

        if (byteBuffer != null) {
            byteBuffer.clear();
        }

        if (waveBuffer != null) {
            waveBuffer.clear();
        }

        if (audioBuffer != null) {
            audioBuffer.clear();
        }

        if (joinAudioCheck != null) {
            joinAudioCheck.destory();
        }
    }

    /**
     * Set on each interview start call; it selects both the start delay and the capture loop.
     */
    private boolean isInterView = false;

    /**
     * 开始录制（异步接口，录制启动或发生错误时回调）
     */
    public void startRecording(boolean interView, String filePath, StartRecordingCallback callback) {
        // Interview mode is dropped whenever DeviceManager reports a mic.
        isInterView = interView && !DeviceManager.getInstance().isMic();
        if (isInterView)
            audioDevice = new AudioDevice();
        startRecording(filePath, callback);
    }

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    /**
     * 开始录制（异步接口，录制启动或发生错误时回调）
     */
    public synchronized void startRecording(final String filePath, final StartRecordingCallback recordingCallback) {
        // These steps run on the caller's thread; recording state changes only inside the queued
        // event.
        if (waveForm != null)
            waveForm.initDrawData(channelCount, sampleRate);

        if (templateBg != null) {
            templateBg.setBackgroundColor(ColorUtil.template_disable);
            templateBg.setVisibility(VISIBLE);
        }

        this.recordingCallback = recordingCallback;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                // A null recorder means the view was released; failure is reported and no flag is
                // set.
                if (mFrameRecorder == null) {
                    LogUtils.e("Video_CGE", "Error: startRecording after release!!");

                    if (recordingCallback != null)
                        recordingCallback.startRecordingOver(false);
                    return;
                }

                synchronized (mRecordStateLock) {
                    mShouldRecord = true;
                    isDrawProgress = true;

                    setFilePath(filePath);

                    // Recorder start delay: 900 in interview mode, 1050 without a mic, otherwise
                    // 0; the countdown is already drawing during it.
                    int delayTime = 0;
                    if (isInterView) {
                        if (audioDevice != null)
                            audioDevice.start();
                        delayTime = 900;
                    } else if (!DeviceManager.getInstance().isMic()) {
                        delayTime = 1050;
                    }
                    //启动音频设备
                    DeviceManager.getInstance().start();
                    LogUtils.e("Video_CGE", "delayTime = " + delayTime);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main thread. mFrameRecorder is checked again after
                            // the delay.
                            if (mFrameRecorder == null || !mFrameRecorder.startRecording(fps, bitRate, sampleRate, channelCount, filePath)) {
                                LogUtils.e("Video_CGE", "start recording failed!");
                                // Clearing the flag stops the countdown ring and makes any capture
                                // loop exit.
                                mShouldRecord = false;
                                DeviceManager.getInstance().stop();
                                if (recordingCallback != null)
                                    recordingCallback.startRecordingOver(false);
                            }
                        }
                    }, delayTime);

                    //开始绘画倒计时视图
                    postInvalidate();
                }
            }
        });
    }


    /**
     * Synchronized on the view, so the capture thread contends for the same monitor as the
     * synchronized start, end and release methods.
     */
    private synchronized void addWaveFormData(byte[] data) {
        if (waveForm != null) {
            waveForm.addData(data);
        }
    }

    private void stopWaveForm() {
        if (waveForm != null) {
            waveForm.clearData();
        }
    }

    public void setRecoderModel(boolean switchChannel) {
        // The capture thread checks this on each read, so chunks read afterwards are swapped via
        // AudioUtil.swapData.
        this.switchChannel = switchChannel;
        setWaveFormChannel();
    }

    private void setWaveFormChannel() {
        if (waveForm != null) {
            // Without swapping, the first setText argument is the record_video_l_mic string; with
            // swapping, record_video_r_mic comes first.
            String RightText = getResources().getString(R.string.record_video_l_mic);
            String LeftText = getResources().getString(R.string.record_video_r_mic);
            if (switchChannel) {
                waveForm.setText(LeftText, RightText);
            } else {
                waveForm.setText(RightText, LeftText);
            }
        }
    }

    public boolean isSwitchChannel() {
        return switchChannel;
    }

    //录制监听
    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    public void endRecording() {
        endRecording(null);
    }

    /**
     * 结束录制（在OpenGL线程中结束）
     */
    public synchronized void endRecording(final EndRecordingCallback endRecordingCallback) {
        LogUtils.i("Video_CGE", "notify quit...");
        // Cleared first so the capture and recorder loops exit at their next check.
        mShouldRecord = false;

        // Returning here also skips joinAudioRecording, so the countdown index and timestamp are
        // not reset.
        if (mFrameRecorder == null) {
            LogUtils.e("Video_CGE", "Error: endRecording after release!!");
            return;
        }
        joinAudioRecording();
        // The recorder is ended, and the callback fired, in a queued event after the audio thread
        // reference is dropped.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mFrameRecorder != null) {
                    mFrameRecorder.endRecording(true);
                }
                if (endRecordingCallback != null) {
                    endRecordingCallback.endRecordingOK();
                }
            }
        });
    }


    @Override
    public synchronized void release(ReleaseOKCallback callback) {
        synchronized (mRecordStateLock) {
            // Cleared before the parent release so the capture loops see it at their next check.
            mShouldRecord = false;
        }
        joinAudioRecording();
        super.release(callback);
    }


    @Override
    public void stopPreview() {
        synchronized (mRecordStateLock) {
            // Preview cannot stop while mShouldRecord is set, which includes the countdown.
            if (mShouldRecord) {
                LogUtils.e("Video_CGE", "The camera is recording! cannot stop!");
                return;
            }
        }
        super.stopPreview();
    }

    /**
     * 结束掉录制音频线程，并重置波形、倒计时和时间戳
     */
    public void joinAudioRecording() {
        // The thread is interrupted but not waited for; the shown loops end through mShouldRecord,
        // and dropping the reference lets the next start create a fresh thread.
        if (audioThread != null) {
            try {
                audioThread.interrupt();
                audioThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopWaveForm();
        // The next countdown starts again at 3.
        setIndex(3);
        setTimestamp(0);
    }


    //左右声道点击view监听
    private class onItemOnClickListener implements VideoWaveForm.ItemOnClickListener {
        @Override
        public void onClick() {
            // Taps count only while mShouldRecord is set, which includes the countdown.
            if (mShouldRecord) {
                switchChannel = !switchChannel;
                setWaveFormChannel();
            }
        }
    }
}
