/*
 * Base for recorders. It keeps a static recording flag, plays an optional accompaniment track,
 * turns PCM byte counts into milliseconds and stores file details in the works table. Subclasses
 * call _startRecord when capture begins and _stopRecord when it ends. _stopRecord stops playback
 * and reports through RecordeCallBack. stop() only clears the flag and playback, so it relies on
 * the subclass capture loop noticing the flag and then running _stopRecord. Because recordState is
 * static, isRecording gives the same answer for every manager instance.
 */
package com.solvifen.alaya.manager;

import android.content.Context;
import android.text.TextUtils;

import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.media.util.MediaPlayerUtil;
import com.solvifen.alaya.utils.LogUtils;

public abstract class AbsRecorderManager implements IRecordManager {
    public static boolean recordState = false;
    private String TAG = AbsRecorderManager.class.getSimpleName();
    protected AccompanimentListener accompanimentListener;
    /**
     * Set to true by _startRecord and to false by stop(). _stopRecord reports it so the listener
     * can tell an explicit stop from a recording that ended by itself.
     */
    protected boolean autoStop = true;
    protected RecordeCallBack recordeCallBack;
    protected MediaPlayerUtil mediaPlayer;
    protected Context context;
    protected String accompanimentPath = "";
    protected String fileType = "";
    protected String filePath = "";
    protected long totalTime = 0;

    @Override
    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalSize) {
        // The divisor is bytes per second for 2-channel 16-bit 44100 Hz PCM, 176400. For example,
        // 352800 bytes → 2000 ms.
        totalTime = (long) (((1.0 * totalSize) / (2 * 16 * 44100 / 8)) * 1000);
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    public void init(Context context, RecordeCallBack recordeCallBack) {
        this.context = context;
        this.recordeCallBack = recordeCallBack;
        // "STEREO" when the phone mic is the source, "3D" otherwise.
        fileType = (DeviceManager.getInstance().isMic()) ? "STEREO" : "3D";
    }

    protected void _startRecord() {
        LogUtils.e(TAG, "_ui_startRecord");
        autoStop = true;
        recordState = true;
    }

    public void _stopRecord() {
        LogUtils.e(TAG, "_ui_stopRecord");
        recordState = false;
        stopPlay();
        if (recordeCallBack != null) {
            recordeCallBack.stopRecordCallBack(autoStop);
        }
    }

    /********************************
     * 伴奏播放控制，需设置伴奏
     ********************************/
    // 设置伴奏路径
    @Override
    public void setAccompaniment(String filePath) {
        this.accompanimentPath = filePath;
    }

    // 设置伴奏监听
    @Override
    public void setAccompanimentListener(AccompanimentListener accompanimentListener) {
        this.accompanimentListener = accompanimentListener;
    }

    // 开始播放
    protected void startPlay() {
        // With no accompaniment path there is no playback and the listener is not called;
        // otherwise each call creates a new player.
        if (TextUtils.isEmpty(accompanimentPath)) return;
        mediaPlayer = new MediaPlayerUtil();
        mediaPlayer.start(context, accompanimentPath);
        if (accompanimentListener != null)
            accompanimentListener.onStart();
    }

    // 停止播放
    protected void stopPlay() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    @Override
    public void stop() {
        // Clearing recordState is what ends the subclass capture loop. Its later _stopRecord then
        // reports autoStop as false.
        autoStop = false;
        recordState = false;
        stopPlay();
    }

    @Override
    public boolean isRecording() {
        return recordState;
    }

    // 保存录音信息
    @Override
    public void onSaveFileInfo(String fileName, long totalSize) {
        ContentManager manager = new ContentManager(context);
        LocalWorksBean work = new LocalWorksBean();
        work.setFileName(fileName);
        work.setIs3D(getFileType());
        work.setIsRelease("NO");
        // Uses the same bytes-to-milliseconds formula as setTotalTime. The local variable shadows
        // the field, so getTotalTime is unaffected; 0 bytes gives 0.
        long totalTime = (long) (((1.0 * totalSize) / (2 * 16 * 44100 / 8)) * 1000);
        work.setDuration(ContentManager.durtion2Stamp(totalTime));
        manager.worksAddSQL(work);
    }

}
