/*
 * Runs one recording session. init stores the device with its rate and channel count, and prepares
 * a local AudioRecordDevice for a bluetooth device. start or startByService opens a WriteFile,
 * sets the shared recordAudioState to STOP and launches a worker thread. The worker loops while
 * state is true and recordAudioState is STOP. It reads either plain device data or, in interview
 * mode, bluetooth data mixed with local data through JoinAudioCheck. Each non-empty block advances
 * the elapsed time, feeds the waveform and is written to the file. stop() only clears the flags,
 * and the worker then runs _stopRecord to release everything and notify the listener.
 */
package com.solvifen.alaya.audio.manager;

import android.content.Context;
import android.os.Process;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.device.AudioBlueDevice;
import com.solvifen.alaya.audio.device.AudioRecordDevice;
import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.audio.view.AudioWaveForm;
import com.solvifen.alaya.file.write.WriteFile;
import com.solvifen.alaya.file.write.WriteFileAAC;
import com.solvifen.alaya.media.util.MediaPlayerUtil;
import com.solvifen.alaya.service.SaBineRecordService;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.base.utils.ResourceUtil;

import java.io.IOException;

/**
 * Records audio from the device into a file.
 */
public class RecorderAudioManager {

    private String TAG = "RecorderAudioManager";

    private Thread recordThread;

    /**
     * Count of PCM bytes recorded so far. startByService seeds it with the byte count from
     * stopping the service recorder, so elapsed time continues from there.
     */
    private long audioPcmDataLen;
    private long audioTimestamp;

    private MediaPlayerUtil mediaPlayer;

    private long totalTime;

    private boolean state;

    /**
     * Static, so it is shared by every instance: STOP while a session records, START otherwise.
     * Setting START from any instance ends every running worker loop.
     */
    public static RecordAudioState recordAudioState = RecordAudioState.START;

    private Context context;
    private IAudioDevice device;
    private AudioRecordDevice localDevice;


    private int channelCount;
    private int sampleRate;
    /**
     * Stays true unless stop() runs, and stays false once it has. Passed to listener.stop to show
     * whether the session ended without stop().
     */
    private boolean autoStop = true;

    private AudioWaveForm waveForm;
    private RecorderAudioListener listener;

    private String accompanimentFilePath;

    private WriteFile writeFile;

    private String fileContentType;

    private JoinAudioCheck joinAudioCheck;


    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public boolean isState() {
        return state;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setAccompanimentFilePath(String accompanimentFilePath) {
        this.accompanimentFilePath = accompanimentFilePath;
    }

    public String getFilePath() {
        String filePath = null;
        if (this.writeFile != null) {
            filePath = this.writeFile.getfilePath();
        }
        return filePath;
    }

    public RecordAudioState getRecordAudioState() {
        return recordAudioState;
    }

    private void initLoacalDevice() {
        localDevice = new AudioRecordDevice();
        localDevice.init(context, sampleRate, channelCount);
    }


    /**
     * With a null device the rate and channel count remain at their zero defaults.
     */
    public void init(Context context, IAudioDevice device, AudioWaveForm waveForm, RecorderAudioListener listener) {
        this.context = context;
        this.waveForm = waveForm;
        this.device = device;
        this.listener = listener;
        if (device != null) {
            this.channelCount = device.getChannelConfig();
            this.sampleRate = device.getSampleRate();
            //Time synchronous, acquisition of local recording data.
            if (device instanceof AudioBlueDevice) {
                this.initLoacalDevice();
            }
        }
    }

    boolean isInterView = false;

    public boolean start(boolean interView) {
        boolean flag = false;
        //Local data is mixed in only for a bluetooth device
        this.isInterView = interView && (device != null && device instanceof AudioBlueDevice);
        waveForm.setShowTimeProgress(true);
        waveForm.setTimerListener(new onTimerListener());
        if (isInterView) {
            if (localDevice == null) {
                this.initLoacalDevice();
            }
        }
        this.fileContentType = device.getDeviceType();
        // Passing false means a fresh AAC file is created rather than the service's file.
        boolean ret = initRecordFile(channelCount, sampleRate, fileContentType, false);
        LogUtils.e(TAG,"flag = "+ret);
        // On failure initRecordFile has already shown a toast; flags and state stay unchanged.
        if (ret) {
            recordAudioState = RecordAudioState.STOP;
            state = true;
            _startRecord(true);
            return true;
        }
        return flag;
    }

    public boolean startByService() {
        boolean flag = false;
        this.isInterView = false;
        waveForm.setShowTimeProgress(false);
        waveForm.setTimerListener(new onTimerListener());

        if (null != SaBineRecordService.recorderManager) {
            // The service recorder is stopped first so that its byte count becomes the starting
            // length of this session.
            audioPcmDataLen = SaBineRecordService.recorderManager.stop(false);
            LogUtils.e(TAG, "audioPcmDataLen = " + audioPcmDataLen);
        }
        this.fileContentType = device.getDeviceType();
        boolean ret = initRecordFile(channelCount, sampleRate, fileContentType, true);
        if (ret) {
            recordAudioState = RecordAudioState.STOP;
            state = true;
            // False skips starting the device and the local device; only the waveform and the
            // worker thread are set up.
            _startRecord(false);
            return true;
        }
        return flag;
    }


    private void startMediaPlayer() {
        // The accompaniment plays only when a non-empty path was set.
        if (accompanimentFilePath != null && !accompanimentFilePath.equals("")) {
            mediaPlayer = new MediaPlayerUtil();
            mediaPlayer.start(context, this.accompanimentFilePath);
            if (accompanimentListener != null) {
                accompanimentListener.onStart();
            }
        }
    }


    /**
     * Interview-mode worker. JoinAudioCheck is built at the start of each run, so every session
     * begins with an empty delay cache.
     */
    private Runnable _runnable = new Runnable() {
        @Override
        public void run() {
            //Dubbing for data processing.
            joinAudioCheck = new JoinAudioCheck(device, localDevice);

            while (state && device != null && RecordAudioState.STOP == recordAudioState) {
                _audioDataProce();
            }
            _stopRecord();
        }
    };

    private void upDateTimestamp(int pcmLen) {
        this.audioPcmDataLen += pcmLen;
        // Converts bytes to milliseconds for 16-bit samples: bytes / (channels * rate * 2)
        // seconds. Example: 176400 bytes at 2 channels and 44100 Hz is 1.0 s, which gives 1000 ms.
        this.audioTimestamp = (long) ((this.audioPcmDataLen / (this.channelCount * this.sampleRate * 2.0)) * 1000);
        setTotalTime(this.audioTimestamp);
    }


    private void _startRecord(boolean flag) {
        LogUtils.e(TAG, "_ui_startRecord: ");

        if (device != null) {
            if (flag) {
                device.start();
                if (this.isInterView) {
                    localDevice.start();
                }
            }
            if (waveForm != null) {
                waveForm.initDrawData(channelCount, sampleRate);
            }

            // A thread is created only when none exists; stopThread clears the reference so the
            // next start builds another.
            if (recordThread == null) {
                recordThread = isInterView ? new Thread(_runnable) : new Thread(runnable);
                // setThreadPriority(int) changes the calling thread; the worker itself gets Java
                // priority 5, the normal priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                recordThread.setPriority(5);
                recordThread.start();
            }
        }
    }


    private void _audioDataProce() {
        try {
            byte[] data = null;
            if (joinAudioCheck != null) {
                data = joinAudioCheck.getJoinData();
                if (data != null && data.length > 0) {
                    // Blocks read while the waveform index is nonzero are discarded and not timed,
                    // drawn or written.
                    if (waveForm.getIndex() == 0) {
                        upDateTimestamp(data.length);
                        addWaveFormData(data);
                        writeFile(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The session stops from inside the worker. Because state is then false, the loop
            // exits and _stopRecord runs a second time, notifying the listener again.
            _stopRecord();
        }
    }

    /**
     * If a file is already open, nothing is created, flag stays false, the toast is shown and
     * false is returned.
     */
    private boolean initRecordFile(int channelCount, int sampleRate, String fileContentType, boolean servuceRecord) {
        boolean flag = false;
        try {
            if (writeFile == null) {
                if (servuceRecord) {
                    // In service mode the service's current file is reused and true is returned
                    // without init or toast. If the service has no file, a new AAC file is created
                    // instead.
                    writeFile = SaBineRecordService.currentFile;
                    if (writeFile != null) {
                        return true;
                    } else {
                        flag = false;
                    }
                }
                if (writeFile == null) {
                    writeFile = new WriteFileAAC();
                    flag = writeFile.init(context, channelCount, sampleRate, fileContentType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
            // A failure leaves writeFile null, so the next attempt creates a new file.
            writeFile = null;
        }
        if (!flag) {
            ToastManager.getInstance().showToast(context, ResourceUtil.getString(R.string.str_file_init_fail_tip));
        }
        return flag;
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            while (state && device != null && RecordAudioState.STOP == recordAudioState) {
                audioDataProce();
            }
            _stopRecord();
        }
    };


    private void audioDataProce() {
        try {
            // Exceptions in the plain worker are only printed, and the loop continues with the
            // next read.
            byte[] data = device.read();
            if (data != null && data.length > 0) {
                if (waveForm.getIndex() == 0) {
                    upDateTimestamp(data.length);
                    addWaveFormData(data);
                    writeFile(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addWaveFormData(byte[] srcBuffer) {
        if (waveForm != null) {
            waveForm.addData(srcBuffer);
        }
    }

    private void writeFile(byte[] recordData) {
        if (writeFile != null) {
            try {
                writeFile.write(recordData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs on the worker after its loop ends, and from _audioDataProce on a read failure. The
     * flags are cleared first so that any loop exits. Then the thread reference is dropped, the
     * file finalised, the waveform cleared, both devices stopped, the counters zeroed, the
     * listener told and the mixing cache freed.
     */
    public void _stopRecord() {

        LogUtils.e(TAG, "_ui_stopRecord: ");

        state = false;

        RecorderAudioManager.recordAudioState = RecordAudioState.START;

        stopThread();
        stopWriteFile();
        cleanWaveFormData();
        stopAudioRecordDevice();
        cleanData();

        onListener();

        if (joinAudioCheck != null) {
            joinAudioCheck.destory();
            joinAudioCheck = null;
        }
    }

    private void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void onListener() {
        if (listener != null) {
            listener.stop(autoStop);
        }
    }

    private void cleanWaveFormData() {
        try {
            if (waveForm != null) {
                waveForm.clearData();
            }
        } catch (Exception e) {
        }
    }

    private void stopAudioRecordDevice() {
        if (localDevice != null) {
            localDevice.stop();
        }
        if (device != null) {
            device.stop();
        }
    }

    private void stopWriteFile() {
        if (writeFile != null) {
            try {
                writeFile.getfilePath();
                writeFile.stop();
                writeFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                writeFile = null;
            }
        }
    }

    private void stopThread() {
        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
    }

    private void cleanData() {
        setTotalTime(0);
        audioPcmDataLen = 0;
    }


    /**
     * Only clears the flags and stops the accompaniment. Teardown happens when the worker loop
     * sees the flags and runs _stopRecord.
     */
    public void stop() {
        RecorderAudioManager.recordAudioState = RecordAudioState.START;
        this.state = false;
        this.autoStop = false;
        stopPlay();
    }


    /**
     * STOP marks an active recording, and START marks an idle one.
     */
    public enum RecordAudioState {
        START,
        STOP
    }


    public interface RecorderAudioListener {
        void start();

        void stop(boolean autoStop);
    }

    public void setAccompanimentListener(AccompanimentListener listener) {
        this.accompanimentListener = listener;
    }

    public interface AccompanimentListener {
        void onStart();
    }

    private AccompanimentListener accompanimentListener;

    /**
     * When the waveform timer ends, the accompaniment starts and the listener learns that
     * recording has begun.
     */
    private class onTimerListener implements AudioWaveForm.TimerListener {
        @Override
        public void onEnd() {
            startMediaPlayer();
            if (listener != null) {
                listener.start();
            }
        }
    }
}
