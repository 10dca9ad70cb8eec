/*
 * Records video through a CameraRecordGLSurfaceView, using the recorder base class for shared
 * state and bookkeeping. init stores the view and applies fixed presets. start creates a VideoFile
 * and asks the view to record into its path. stop ends recording, then measures and registers the
 * file. The view's asynchronous callbacks are turned into RecordeCallBack calls: preview
 * readiness, a successful start, or a stop. A failed start is also reported as a stop.
 */
package com.solvifen.alaya.manager;

import android.content.Context;

import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.video.lib.view.CameraGLSurfaceView;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.alaya.video.util.VideoFile;

import java.io.File;

public class RecordVideoManager extends AbsRecorderManager {

    private final String TAG = "RecordVideoManager";
    private CameraRecordGLSurfaceView cameraView;
    private VideoFile videoFile;

    /**
     * Default 960x540 size, applied in initCameraViewData as both the recording size and the
     * picture size. Changing it only affects views initialized afterwards.
     */
    private int defaultVideoWidth = 960;
    private int defaultVideoHeight = 540;

    @Override
    public String getFilePath() {
        if (videoFile != null)
            filePath = videoFile.getFilePath();
        return filePath;
    }

    @Override
    public long getTotalTime() {
        // Duration is the view's timestamp truncated to long. It is 0 before a view is set.
        if (cameraView == null) return 0;
        return (long) cameraView.getTimestamp();
    }

    public RecordVideoManager() {

    }

    /**
     * Call this before start; with a null view the presets are skipped and start records nothing.
     */
    public void init(Context context, RecordeCallBack recordeCallBack, CameraRecordGLSurfaceView view) {
        super.init(context, recordeCallBack);
        this.cameraView = view;
        initCameraViewData();
    }

    private void initCameraViewData() {
        if (cameraView == null) return;
        cameraView.presetRecordingSize(defaultVideoWidth, defaultVideoHeight);
        cameraView.setFitFullView(true);
        cameraView.setPictureSize(defaultVideoWidth, defaultVideoHeight, true);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);
        cameraView.presetCameraForward(true);
        // Forwards the view's creation result to previewCallBack, so the caller learns whether the
        // preview came up.
        cameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver(final boolean success) {
                if (recordeCallBack != null) recordeCallBack.previewCallBack(success);
            }
        });
    }

    @Override
    public boolean start(boolean autoStop) {
        LogUtils.e(TAG, "start");
        // Base-class bookkeeping runs first. Each recording then gets a fresh VideoFile, whose
        // name is reported with size 0 until saveFileInfo reports the real size.
        super._startRecord();
        videoFile = new VideoFile(context);
        onSaveFileInfo(videoFile.getFileName(), 0);
        if (cameraView != null) {
            // 需要设置 透明 的颜色
            cameraView.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Recording starts asynchronously. Success goes to startRecordCallBack. Failure goes
            // to stopRecordCallBack with the inherited autoStop flag, not to startRecordCallBack.
            cameraView.startRecording(autoStop, videoFile.getFilePath(), new CameraRecordGLSurfaceView.StartRecordingCallback() {
                @Override
                public void startRecordingOver(boolean success) {
                    if (success) {
                        if (success) startPlay();

                        if (recordeCallBack != null) recordeCallBack.startRecordCallBack(success);

                    } else {
                        if (recordeCallBack != null) recordeCallBack.stopRecordCallBack(RecordVideoManager.this.autoStop);
                    }
                }
            });
        }
        // Returns true whatever happens, even with no view; the real outcome only arrives through
        // the callback.
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        // 需要设置 透明 的颜色
        cameraView.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // endRecordingOK runs saveFileInfo before posting the stop callback to the view's thread.
        // So the file is measured and registered by the time the listener hears about the stop.
        cameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
            @Override
            public void endRecordingOK() {
                saveFileInfo();
                cameraView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recordeCallBack != null)
                            recordeCallBack.stopRecordCallBack(autoStop);
                    }
                });
            }
        });

    }

    /**
     * Stamps the inherited totalTime on the file, reads its byte size from disk, registers it and
     * drops the reference. A second call therefore reports an empty name and size 0.
     */
    private void saveFileInfo() {
        String fileName = "";
        long fileSize = 0;
        if (videoFile != null) {
            videoFile.setTimeStamp(totalTime);
            fileName = videoFile.getFileName();
            String filePath = videoFile.getFilePath();
            fileSize = new File(filePath).length();
            videoFile.registerVideo();
            videoFile = null;
        }
        onSaveFileInfo(fileName, fileSize);
    }

    @Override
    public boolean startByService() {
        // This recorder does not run through the service, so it reports false.
        return false;
    }

    @Override
    public boolean isRecording() {
        return recordState;
    }

    @Override
    public void setAccompaniment(String accompanimentPath) {
        this.accompanimentPath = accompanimentPath;
    }
}
