/*
 * Wraps a CameraRecordGLSurfaceView to set up the camera preview, start and stop a recording, and
 * save a record of each finished clip. Call init first: it applies the default 960x540 size and
 * registers the callback that reports preview creation to the listener. start hands the view a new
 * VideoFile path, and stop ends the recording; the success, failure and end results are posted to
 * the view's thread before reaching the RecorderVideoListener. After a recording ends,
 * saveFileInfo registers the file and adds a LocalWorksBean row through ContentManager.
 */
package com.solvifen.alaya.video.manager;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.ToastManager;
import com.solvifen.alaya.video.lib.view.CameraGLSurfaceView;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.alaya.video.util.VideoFile;

import java.io.File;

public class RecorderVideoManager {
    private static final String TAG = "RecorderVideoManager";
    /**
     * Static, so every instance shares it; START means ready to record, and STOP is set as soon as
     * start is called, until stop or a failed start resets it.
     */
    public static RecordVideoState recordVideoState = RecordVideoState.START;
    public View mFocal;
    public View mleftIndicator;
    public View mRightIndicator;
    /**
     * Default size used by initCameraViewData for both the recording and picture size, until
     * setSwitchRecordSize applies another one.
     */
    private int defaultVideoWidth = 960;
    private int defaultVideoHeight = 540;
    private CameraRecordGLSurfaceView cameraView;
    private Context context;
    private RecorderVideoListener listener;
    /**
     * Cached by getTimestamp; saveFileInfo uses the cached value as it stands and does not read
     * the view.
     */
    private double timestamp;
    /**
     * Each start call creates a new one to supply the output path; saveFileInfo registers it once
     * and then clears it.
     */
    private VideoFile videoFile;
    private String filePath;
    private String fileType;

    public RecordVideoState getRecordVideoState() {
        return recordVideoState;
    }

    /**
     * Refreshes the cached value from the view when one is attached; with no view it returns the
     * last cached value, which is 0.0 before any read.
     */
    public double getTimestamp() {
        if (cameraView != null) {
            timestamp = cameraView.getTimestamp();
        }
        return timestamp;
    }

    public String getFilePath() {
        if (cameraView != null) {
            filePath = cameraView.getFilePath();
        }
        return filePath;
    }

    public String getFileType() {
        if (cameraView != null) {
            fileType = cameraView.getFileType();
        }

        return fileType;
    }

    public void setRecoderModel(boolean ismodel) {
        if (cameraView != null) {
            cameraView.setRecoderModel(ismodel);
        }
    }

    /**
     * Reports false when no view is attached.
     */
    public boolean isSwitchChannel() {
        boolean isswitch = false;
        if (cameraView != null) {
            isswitch = cameraView.isSwitchChannel();
        }
        return isswitch;
    }

    // 设置监听
    public void setRecorderVideoListener(RecorderVideoListener listener) {
        this.listener = listener;
    }

    /**
     * stop and showText use cameraView without a null check, so init must run before them.
     */
    public void init(CameraRecordGLSurfaceView cameraView, Context context) {
        this.cameraView = cameraView;
        this.context = context;
        initCameraViewData();
    }

    /**
     * Registering CreateCallback here is the only path by which preview success or failure reaches
     * the listener.
     */
    private void initCameraViewData() {
        if (cameraView != null) {
            cameraView.presetRecordingSize(defaultVideoWidth, defaultVideoHeight);
            cameraView.setFitFullView(true);
            cameraView.setPictureSize(defaultVideoWidth, defaultVideoHeight, true);
            cameraView.setZOrderOnTop(false);
            // With setZOrderOnTop(false), this places the surface above other media surfaces in
            // the window while keeping it behind the window itself.
            cameraView.setZOrderMediaOverlay(true);
            cameraView.presetCameraForward(true);
            cameraView.setOnCreateCallback(new CreateCallback());
        }
    }

    /* 开始录制 */
    public boolean start(boolean isInterView) {
        LogUtils.e(TAG, "isInterView = " + isInterView);
        // Changes before the recording callback reports; the failure path sets it back.
        recordVideoState = RecordVideoState.STOP;
        // A new VideoFile per call, so each recording gets its own path.
        videoFile = new VideoFile(context);
        if (cameraView != null) {
            cameraView.setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            // The callback can arrive off the UI thread, so each listener call is posted to the
            // view's thread.
            cameraView.startRecording(isInterView, videoFile.getFilePath(), new CameraRecordGLSurfaceView.StartRecordingCallback() {

                @Override
                public void startRecordingOver(boolean success) {
                    if (success) {
                        cameraView.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onStartRecordingSuccess();
                                }
                            }
                        });
                    } else {
                        /* 录制开启失败的处理 */
                        recordVideoState = RecordVideoState.START;
                        // showText also posts, so the toast is shown on the view's thread.
                        showText("Start recording failed");
                        cameraView.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onStartRecordingFailed();
                                }
                            }
                        });
                    }
                }
            });
        }

        return false;
    }

    /* 结束录制 */
    public void stop() {
        // Resets the state right away, before endRecordingOK arrives.
        recordVideoState = RecordVideoState.START;
        cameraView.setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        cameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {

            @Override
            public void endRecordingOK() {
                // Runs in the callback before the listener call is posted, so the row has already
                // been written when onEndRecording runs.
                saveFileInfo();
                cameraView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEndRecording();
                        }
                    }
                });
            }
        });
    }

    /**
     * With no videoFile, the row still gets an empty file name and a length of 0, which gives a
     * duration of 0 ms.
     */
    private void saveFileInfo() {
        String fileName = "";
        long durtion = 0;

        if (videoFile != null) {
            /* 将拍摄视频进行信息进行注册入库 */
            videoFile.setTimeStamp((long) timestamp);
            fileName = videoFile.getFileName();
            String filePath = videoFile.getFilePath();
            File file = new File(filePath);
            durtion = file.length();
            videoFile.registerVideo();
            // Cleared so the same file cannot be registered again.
            videoFile = null;
        }

        LocalWorksBean bean = new LocalWorksBean();
        bean.setFileName(fileName);

        // Any file type other than "3D" is stored as "STEREO".
        if (getFileType().equals("3D")) {
            bean.setIs3D("3D");
        } else {
            bean.setIs3D("STEREO");
        }

        bean.setIsRelease("NO");
        // The byte count is divided by 176400 and multiplied by 1000; for example, 352800 bytes
        // gives 2000 ms before durtion2Stamp formats it.
        String duration = ContentManager.durtion2Stamp((long) (durtion / 176400.0 * 1000));
        bean.setDuration(duration);
        ContentManager contentWorks = new ContentManager(context);
        contentWorks.worksAddSQL(bean);
    }

    /* 进行Toast */
    private void showText(final String showStr) {
        cameraView.post(new Runnable() {

            @Override
            public void run() {
                ToastManager.getInstance().showToast(context, showStr);
            }
        });
    }

    /**
     * Applies one size to the preview, the picture and the recording, so all three stay the same.
     */
    public synchronized void setSwitchRecordSize(int width, int height) {
        if (cameraView != null) {
            cameraView.setPreviewSize(width, height, true);
            cameraView.setPictureSize(width, height, true);
            cameraView.setSwitchRecordSize(width, height);
        }
    }

    /* 开启相机 */
    private class CreateCallback implements CameraGLSurfaceView.OnCreateCallback {

        /**
         * Called directly on the view's calling thread, unlike the recording results, which are
         * posted.
         */
        @Override
        public void createOver(boolean isSuccess) {
            if (isSuccess) {
                if (listener != null) {
                    listener.onPreviewSuccess();
                }
                LogUtils.i(TAG, "view create OK");
            } else {
                if (listener != null) {
                    listener.onPreviewFailed();
                }
                LogUtils.i(TAG, "view create failed!");
            }
        }
    }

    public synchronized void switchCamera() {
        if (cameraView != null) {
            cameraView.switchCamera();
        }
    }

    /**
     * Returns false when no view is attached.
     */
    public synchronized boolean getFlashLightState() {
        if (cameraView != null) {
            return cameraView.getFlashLightState();
        }
        return false;
    }

    /**
     * true selects the torch mode and false turns the flash off; the view's result is returned, or
     * false when no view is attached.
     */
    public synchronized boolean setFlashLightMode(boolean flag) {
        if (cameraView != null) {
            if (flag) {
                return cameraView.setFlashLightMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                return cameraView.setFlashLightMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }
        return false;
    }

    /**
     * Returns true when no view is attached.
     */
    public synchronized boolean isCameraBackForward() {
        if (cameraView != null) {
            return cameraView.isCameraBackForward();
        }
        return true;
    }

    /**
     * Used only for recordVideoState.
     */
    public enum RecordVideoState {
        START, STOP
    }

    /**
     * Receives the preview result from CreateCallback and the recording results from start and
     * stop.
     */
    public interface RecorderVideoListener {
        void onPreviewSuccess();

        void onPreviewFailed();

        void onStartRecordingSuccess();

        void onStartRecordingFailed();

        void onEndRecording();
    }
}
