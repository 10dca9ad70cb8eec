/*
 * Records PCM audio read from the device into an AAC file on a background worker thread. start()
 * sets the shared state to START, asks the device to record, creates the file once and starts a
 * single worker. The worker reads PCM and writes it for as long as the state stays START. stop()
 * only flips the static state to STOP and returns the byte count; the worker then leaves its loop
 * and releases everything in _stopRecord on its own thread. A listener registered before start is
 * handed each newly created file.
 */
package com.solvifen.alaya.manager.service;

import android.content.Context;

import com.solvifen.alaya.file.write.WriteFile;
import com.solvifen.alaya.file.write.WriteFileAAC;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.swiss.provide.SWDeviceManager;

import java.io.IOException;

public class ServiceRecorderManager {

    public static final String TAG = "ServiceRecorderManager";
    private WriteFile writeFile;
    /**
     * Running total of PCM bytes written since the last stop; stop returns it and resets it to
     * zero.
     */
    private long audioPcmDataLen;
    private String fileContentType;
    private int sampleRate;
    private int channelCount;
    /**
     * Saved by stop and read later by _stopRecord on the worker thread; it decides whether the
     * device recording and the file are stopped.
     */
    private boolean fromService;

    /**
     * Static, so every instance shares one state; the worker loop polls it to know when to finish.
     */
    public static RecordState recordState = RecordState.STOP;
    private Thread recordThread;
    private Context context;

    private OnCreateFileListener onCreateFileListener;

    public enum RecordState {
        START,  // 开始录音
        STOP     // 停止录音
    }

    public void init(Context context) {
        this.context = context;
    }

    
    /**
     * Does not wait for the worker. For example, after three reads of 4096 bytes it returns 12288,
     * and the next recording counts from 0.
     */
    public long stop(boolean fromService) {
        this.fromService = fromService;
        recordState = RecordState.STOP;
        long pcmLen = audioPcmDataLen;
        audioPcmDataLen = 0;
        return pcmLen;
    }

    
    public void start() {
        Thread oldThread = recordThread;
        // Joins only when stopped while a worker still exists, and never the calling thread, which
        // would block forever. After the join, _stopRecord has nulled writeFile and recordThread,
        // so a fresh file and worker follow.
        if (RecordState.STOP == recordState && oldThread != null && oldThread != Thread.currentThread()) {
            // Let the previous worker finish releasing its file and thread first.
            try {
                oldThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on starting anyway.
                Thread.currentThread().interrupt();
            }
        }
        recordState = RecordState.START;
        _startRecord();
    }

    
    private void _startRecord() {
        LogUtils.e(TAG, "_startRecord: ");
        // The service records from the device (button on the device), 2 channels at 44100 Hz.
        {
            SWDeviceManager.getInstance().startRecord();

            channelCount = 2;
            sampleRate = 44100;
            fileContentType = "3D";

            // Does nothing while writeFile is still set, so a restart before the old worker
            // released keeps writing to the same file.
            initRecordFile(channelCount, sampleRate, fileContentType);

            // If the previous worker is still alive, it simply keeps looping because the state is
            // START again, so no second worker is made.
            if (recordThread == null) {
                recordThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //noinspection ConstantConditions
                        while (writeFile != null && (RecordState.START == recordState)) {
                            // 从设备读取PCM数据并写入文件
                            _pcmDataParse();
                        }
                        // 当变为停止，释放资源
                        _stopRecord();
                    }
                });
                // Without a thread id this applies to the thread calling start, not to
                // recordThread.
                android.os.Process.setThreadPriority(-19);
                recordThread.setPriority(Thread.NORM_PRIORITY);
                recordThread.start();
            }
        }
    }

    /**
     * 初始化文件
     *
     * @param channelCount      文件声道数
     * @param sampleRate        文件采样频率
     * @param fileContentType 文件类型
     */
    private void initRecordFile(int channelCount, int sampleRate, String fileContentType) {
        try {
            // 确保文件存在
            if (writeFile == null) {

                // If init throws, writeFile is left null; the worker loop then exits at once and
                // goes straight to _stopRecord.
                writeFile = new WriteFileAAC();

                writeFile.init(context, channelCount, sampleRate, fileContentType);

                if (onCreateFileListener != null) {
                    onCreateFileListener.onCreateFile(writeFile);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            writeFile = null;
        }
    }

    /**
     * 将音频信息写入文件
     */
    private void _pcmDataParse() {
        try {
            // Null or empty reads are skipped, and exceptions are printed without ending the loop.
            byte[] data = SWDeviceManager.getInstance().readPcm();
            if (data != null && data.length > 0) {
                writeFile.write(data);
                audioPcmDataLen += data.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭录音
     */
    private void _stopRecord() {
        LogUtils.e(TAG, "_stopRecord: ");
        // With fromService false the device is left recording and the file is not stopped, though
        // its reference is still dropped.
        if (fromService) {
            SWDeviceManager.getInstance().stopRecord();
        }
        //recordThread 置空
        if (recordThread != null) {
            // Runs on the worker itself, so it interrupts its own thread; nulling it lets the next
            // start create a new worker.
            recordThread.interrupt();
            recordThread = null;
        }

        if (fromService && writeFile != null) {
            try {
                writeFile.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writeFile = null;
    }

    /**
     * 获取文件路径
     *
     * @return 已获录音的文件路径
     */
    public String getFilePath() {
        // Returns an empty string once the worker has released the file, or before any recording.
        return (writeFile != null) ? writeFile.getfilePath() : "";
    }

    public String getFileName() {
        return (writeFile != null) ? writeFile.getFileName() : "";
    }

    public interface OnCreateFileListener {
        void onCreateFile(WriteFile writeFile);
    }

    public void setOnCreateFileListener(OnCreateFileListener onCreateFileListener) {
        this.onCreateFileListener = onCreateFileListener;
    }
}
