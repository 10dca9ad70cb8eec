/*
 * Records PCM from DeviceManager into an AAC file on a background thread and feeds the waveform
 * view. A recording is either a fresh start or a take-over of the service's recording. Both paths
 * go through _start → initRecordFile → _startRecord, which may start the devices and launches the
 * capture thread. When the waveform timer ends, the start is reported to the callback and
 * accompaniment begins. The capture loop runs while recordState, the file and a source are
 * present; its finally block runs _stopRecord, which closes the file, saves its details and stops
 * the devices.
 */
package com.solvifen.alaya.manager;

import android.content.Context;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.view.AudioWaveForm;
import com.solvifen.alaya.file.write.WriteFile;
import com.solvifen.alaya.file.write.WriteFileAAC;
import com.solvifen.alaya.manager.record.AudioDevice;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.utils.ToastManager;

import java.io.IOException;

public class RecordAudioManager extends AbsRecorderManager {
    private String TAG = RecordAudioManager.class.getSimpleName();
    /**
     * Non-null only between initRecordFile and stopWriteFile; the capture loop ends once it is
     * null.
     */
    private WriteFile writeFile;
    private AudioWaveForm waveForm;
    boolean isInterView = false;
    private AudioDevice audioDevice;
    /**
     * Bytes written in this session; a take-over starts it at the service's count.
     */
    private long totalLen = 0;
    private Thread recordThread;

    @Override
    public String getFilePath() {
        // After a stop the file is gone, so the last cached path is returned.
        if (writeFile != null)
            filePath = writeFile.getfilePath();
        return filePath;
    }

    public void init(Context context, RecordeCallBack recordeCallBack, AudioWaveForm waveForm) {
        super.init(context, recordeCallBack);
        this.waveForm = waveForm;
    }

    /**
     * 录音开始方法
     * @param interView
     * @return
     */
    @Override
    public boolean start(boolean interView) {
        // Interview mode only applies when the source is not the phone mic.
        isInterView = interView && !DeviceManager.getInstance().isMic();
        setTotalTime(0);
        return _start(true);
    }

    @Override
    public boolean startByService() {
        isInterView = false;
        //停止service中的录音，接续录音
        if (SWRecordService.recorderManager != null) {
            // stop(false) returns the bytes already recorded, so the shown time continues, e.g.
            // 1764000 bytes → 10000 ms.
            totalLen = SWRecordService.recorderManager.stop(false);
            setTotalTime(totalLen);
        }
        return _start(false);
    }

    private boolean _start(boolean showTime) {
        // A fresh start shows the time progress; a take-over does not.
        waveForm.setShowTimeProgress(showTime);
        waveForm.setTimerListener(new MTimerListener());
        if (isInterView) {
            audioDevice = new AudioDevice();
        }
        // The hand-over (showTime false) continues the service's current file; a fresh start
        // makes a new one.
        if (!initRecordFile(!showTime))
            return false;
        // Only a fresh start starts the devices; a take-over goes straight to capturing.
        _startRecord(showTime);
        return true;
    }

    private class MTimerListener implements AudioWaveForm.TimerListener {
        @Override
        public void onEnd() {
            // The activity hears of the start only when the waveform timer ends, and accompaniment
            // starts at that point too.
            if (recordeCallBack != null) recordeCallBack.startRecordCallBack(true);
            startPlay();
        }
    }

    protected void _startRecord(boolean sendStart) {
        super._startRecord();
        if (waveForm != null) {
            // 2 channels at 44100 Hz, matching the file setup and the time formula.
            waveForm.initDrawData(2, 44100);
        }
        if (sendStart) {
            if (isInterView && audioDevice != null )
                audioDevice.start();
            DeviceManager.getInstance().start();
        }
        // At most one capture thread exists; _stopRecord clears this so the next start creates a
        // new one.
        if (recordThread == null) {
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stops when recordState is cleared or the file is released, and also when
                        // the service has no device name unless the mic is the source.
                        while (recordState && writeFile != null && (DeviceManager.getInstance().isMic() || !"".equals(SWRecordService.deviceName))) {
                            byte[] pcmData = DeviceManager.getInstance().readPcm();
                            // Data is counted, drawn and written only while waveForm.getIndex() is
                            // 0; other reads are discarded.
                            if (pcmData != null && pcmData.length > 0 && waveForm != null && waveForm.getIndex() == 0) {
                                totalLen += pcmData.length;
                                setTotalTime(totalLen);
                                waveForm.addData(pcmData);
                                writeFile.write(pcmData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after an exception, so the file is closed and the devices are
                        // stopped.
                        _stopRecord();
                    }
                }
            });
            recordThread.start();
        }
    }

    /**
     * 初始化录音数据文件
     */
    private boolean initRecordFile(boolean isRecord) {
        // An existing file is reused. A take-over first tries the service's current file;
        // otherwise a new AAC file is created and its details are saved with size 0. On failure
        // the file stays null, a toast is shown and false is returned.
        try {
            if (null == writeFile) {
                if (isRecord) {
                    writeFile = SWRecordService.currentFile;
                }
                if (null == writeFile) {
                    writeFile = new WriteFileAAC();
                    writeFile.init(context, 2, 44100, fileType);
                    onSaveFileInfo(writeFile.getFileName(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeFile = null;
        }

        boolean fileResult = (writeFile != null);
        if (!fileResult) {
            ToastManager.show(R.string.str_file_init_fail_tip);
        }
        return fileResult;
    }

    /**
     * 停止录音文件写入
     */
    private void stopWriteFile() {
        if (null == writeFile) {
            return;
        }
        try {
            // Details are saved again with the final byte count before the file is closed.
            onSaveFileInfo(writeFile.getFileName(), writeFile.getFileSize());
            writeFile.stop();
            writeFile = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void _stopRecord() {
        super._stopRecord();
        stopWriteFile();
        // Resets the byte count so the next fresh start begins at zero.
        totalLen = 0;

        if (waveForm != null) {
            waveForm.clearData();
        }
        if (audioDevice != null)
            audioDevice.stop();
        DeviceManager.getInstance().stop();

        if (recordThread != null) {
            // _stopRecord normally runs on the capture thread itself, so this interrupts that same
            // thread before dropping the reference.
            recordThread.interrupt();
            recordThread = null;
        }
    }

}
