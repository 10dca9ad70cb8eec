/*
 * Shows the camera preview through GL and, while a recording runs, captures each frame for the
 * recorder. onSurfaceCreated makes an external OES texture wrapped by a SurfaceTexture, opens the
 * camera into it and creates the recorder. Every camera frame calls onFrameAvailable, which
 * requests a render. onDrawFrame then latches the frame, draws it offscreen at the recorder's size
 * and reads the pixels back when recording, and finally draws it to the screen. The GL objects are
 * only touched on the GL thread; release queues their teardown there too.
 */
package com.solvifen.alaya.video.lib.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvifen.alaya.video.lib.camera.CameraInstance;
import com.solvifen.alaya.video.lib.camera.CameraParameters;
import com.solvifen.alaya.video.lib.filter.FilterEngine;
import com.solvifen.alaya.video.lib.recorder.FrameRecorder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera preview on GL: the camera draws into a SurfaceTexture, each frame is drawn (through the
 * filter engine) on the screen and, while recording, into an offscreen buffer at the record size
 * whose pixels go to the frame recorder.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    /** Null before the GL surface exists and after release. */
    protected FrameRecorder mFrameRecorder;
    /** Display rotation, Surface.ROTATION_*. */
    protected int mRotation;
    /**
     * Set in onSurfaceCreated's companion onSurfaceChanged; they stay 0 until the first surface
     * change, and drawFrame draws nothing at size 0.
     */
    protected int viewWidth, viewHeight;

    /**
     * Chooses the facing passed to tryOpenCamera; flipped by switchCamera and checked by
     * setFlashLightMode instead of the opened camera's real facing.
     */
    private boolean cameraBack = true;
    /**
     * Handed to the recorder when onSurfaceCreated makes it; later changes reach a live recorder
     * only through setSwitchRecordSize.
     */
    private int recordWidth = 960, recordHeight = 540;
    /**
     * Used as drawFrame's fill flag for the screen only; the recorded frame is always drawn with
     * fill true.
     */
    private boolean fitFullView;
    /**
     * Fills the parts of the viewport the scaled frame leaves uncovered, such as the bars when the
     * frame is fitted rather than cropped.
     */
    private float[] clearColor = {0, 0, 0, 1};
    private final FilterEngine filterEngine = new FilterEngine();
    /**
     * Null until onSurfaceCreated and again after release; onDrawFrame and openCamera both check
     * for that.
     */
    private SurfaceTexture surfaceTexture;
    private int texture;
    /**
     * Refreshed from the SurfaceTexture on every frame and passed to the filter engine with the
     * texture.
     */
    private final float[] texMatrix = new float[16];
    /**
     * Offscreen target for recording, made lazily by bindFrameBuffer; frameWidth and frameHeight
     * hold the size its texture was allocated at, and 0 means none yet.
     */
    private int frameBuffer, frameTexture, frameWidth, frameHeight;
    /**
     * Receives the RGBA read-back of one recorded frame, 4 bytes per pixel; reallocated whenever
     * the record size changes.
     */
    private ByteBuffer pixels;
    private OnCreateCallback onCreateCallback;

    public interface OnCreateCallback {
        /**
         * Called on the GL thread from onSurfaceCreated; success is whether the camera opened.
         */
        void createOver(boolean success);
    }

    public interface ReleaseOKCallback {
        /**
         * Called on the GL thread once release has torn everything down.
         */
        void releaseOK();
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLES 2 with an RGBA8888 config, 8-bit depth and no stencil, matching the surface format
        // set next.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 8, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(this);
        // With this mode a frame is drawn only on requestRender, which onFrameAvailable issues
        // once per camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // The overlay, the countdown and with it the start of audio capture are drawn in onDraw.
        setWillNotDraw(false);
    }

    /**
     * drawFrame multiplies this by 90 to get degrees, and it is read on the GL thread at the next
     * draw.
     */
    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    /** Called on the UI thread once a camera is open. */
    public void initCameraViewData() {
    }

    /** Called on the UI thread after a camera switch. */
    protected void clearView() {
    }

    /**
     * Only stores the flag; it takes effect at the next openCamera, on surface creation or a
     * switch.
     */
    public void presetCameraForward(boolean back) {
        cameraBack = back;
    }

    public boolean isCameraBackForward() {
        return cameraBack;
    }

    /**
     * Only stored here; the recorder gets it when onSurfaceCreated creates one.
     */
    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    /** Record size from the next recording on. */
    public void setSwitchRecordSize(int width, int height) {
        presetRecordingSize(width, height);
        FrameRecorder recorder = mFrameRecorder;
        // A recording in progress keeps its frame size; the stored size still applies when the
        // next recorder is made.
        if (recorder != null && !recorder.isRecording()) {
            recorder.setFrameSize(width, height);
        }
    }

    /** true: the frame fills the view (cropped); false: it fits inside it. */
    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        CameraInstance.getInstance().setPictureSize(width, height, isBigger);
    }

    public void setPreviewSize(int width, int height, boolean isBigger) {
        CameraInstance camera = CameraInstance.getInstance();
        // The preview is stopped to change its size and restarted only if it was running and a
        // texture exists; otherwise it stays stopped until openCamera starts it.
        boolean previewing = camera.isPreviewing();
        camera.stopPreview();
        camera.setPreferPreviewSize(width, height);
        if (previewing && surfaceTexture != null) {
            camera.startPreview(surfaceTexture);
        }
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor = new float[]{r, g, b, a};
    }

    public synchronized void setFilterWithConfig(String config) {
        filterEngine.setFilterWithConfig(config);
    }

    /**
     * The camera is reopened on the caller's thread; the UI resets are posted to the UI thread,
     * clearView first and then initCameraViewData.
     */
    public synchronized void switchCamera() {
        cameraBack = !cameraBack;
        openCamera();
        post(new Runnable() {
            @Override
            public void run() {
                clearView();
                initCameraViewData();
            }
        });
    }

    /**
     * Returns false when the camera can't be opened. Preview starts only once the SurfaceTexture
     * exists; a call before onSurfaceCreated just opens the camera.
     */
    private boolean openCamera() {
        CameraInstance camera = CameraInstance.getInstance();
        if (!camera.tryOpenCamera(cameraBack ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            return false;
        }
        if (surfaceTexture != null) {
            camera.startPreview(surfaceTexture);
        }
        return true;
    }

    public void stopPreview() {
        CameraInstance.getInstance().stopPreview();
    }

    /** false with no camera, the front camera, or a mode the flash lacks. */
    public synchronized boolean setFlashLightMode(String mode) {
        CameraInstance camera = CameraInstance.getInstance();
        Camera.Parameters params = camera.getParams();
        // A null result means no camera is open; the front check goes by the cameraBack flag.
        if (params == null || !cameraBack) {
            return false;
        }
        List<String> modes = params.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        params.setFlashMode(mode);
        return camera.setParams(params);
    }

    public boolean getFlashLightState() {
        // True only for torch mode, read through CameraParameters rather than the current camera's
        // parameters.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(CameraParameters.getFlashLightState());
    }

    public void setZoom(int zoom) {
        CameraInstance camera = CameraInstance.getInstance();
        Camera.Parameters params = camera.getParams();
        if (params != null && params.isZoomSupported()) {
            // Clamped to [0, getMaxZoom]: with a maximum of 30, 45 becomes 30 and -3 becomes 0.
            // Nothing happens when zoom is unsupported.
            params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
            camera.setParams(params);
        }
    }

    public void setExposureCompensation(int value) {
        CameraInstance camera = CameraInstance.getInstance();
        Camera.Parameters params = camera.getParams();
        if (params != null) {
            // Clamped to the camera's range, e.g. with a range of -12..12 a value of 20 becomes
            // 12.
            params.setExposureCompensation(Math.max(params.getMinExposureCompensation(),
                    Math.min(value, params.getMaxExposureCompensation())));
            camera.setParams(params);
        }
    }

    /** Focus on the touched point, then back to continuous focus. */
    public void focusAtPoints(MotionEvent event) {
        // Guards the division below before the view has been laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The point is passed as fractions of the view, e.g. a touch at (540, 960) in a 1080x1920
        // view gives (0.5, 0.5). Whatever the focus result, the callback restores continuous video
        // focus if the camera supports it.
        CameraInstance.getInstance().focusAtPoint(event.getX() / getWidth(), event.getY() / getHeight(),
                new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Camera.Parameters params = CameraInstance.getInstance().getParams();
                        if (params != null && params.getSupportedFocusModes() != null && params.getSupportedFocusModes()
                                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            CameraInstance.getInstance().setParams(params);
                        }
                    }
                });
    }

    /** On the GL thread: ends a recording unsaved, frees GL and the camera, then calls back. */
    public synchronized void release(final ReleaseOKCallback callback) {
        // Runs on the GL thread because the GL deletes need its context. The recorder ends first
        // so no frame is read afterwards, and the camera stops before its SurfaceTexture is
        // released.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mFrameRecorder != null) {
                    mFrameRecorder.endRecording(false);
                    mFrameRecorder = null;
                }
                CameraInstance.getInstance().stopCamera();
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                filterEngine.release();
                // GL ignores the name 0, so this is harmless when no recording ever created the
                // offscreen objects.
                GLES20.glDeleteTextures(2, new int[]{texture, frameTexture}, 0);
                GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
                // Zeroed sizes make bindFrameBuffer allocate again after a new surface is created.
                texture = frameTexture = frameBuffer = frameWidth = frameHeight = 0;
                if (callback != null) {
                    callback.releaseOK();
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A camera SurfaceTexture can only feed an external OES texture, so the texture is bound
        // with that target.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(texture);
        // Each new camera frame triggers a render through onFrameAvailable.
        surfaceTexture.setOnFrameAvailableListener(this);
        filterEngine.init();
        // A new recorder is made for every GL surface, sized from the stored record size.
        mFrameRecorder = new FrameRecorder();
        mFrameRecorder.setFrameSize(recordWidth, recordHeight);
        // The camera opens only after the SurfaceTexture exists, so its preview starts at once.
        boolean opened = openCamera();
        if (opened) {
            // initCameraViewData runs on the UI thread, while the creation callback below runs
            // here on the GL thread.
            post(new Runnable() {
                @Override
                public void run() {
                    initCameraViewData();
                }
            });
        }
        if (onCreateCallback != null) {
            onCreateCallback.createOver(opened);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Null after release, when nothing may be drawn.
        if (surfaceTexture == null) {
            return;
        }
        // Latches the newest camera image into the texture; this has to run on the GL thread that
        // owns the texture.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        FrameRecorder recorder = mFrameRecorder;
        if (recorder != null && recorder.isRecording()) {
            int w = recorder.getFrameWidth(), h = recorder.getFrameHeight();
            // The frame is drawn at the recorder's size with fill true, so it is cropped to fill
            // the whole record frame.
            bindFrameBuffer(w, h);
            drawFrame(w, h, true);
            ((Buffer) pixels).clear();
            // The rows come back bottom row first, as glReadPixels reads from the lower-left
            // origin.
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // The default framebuffer is bound again so the screen draw below reaches the view.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            recorder.recordImageFrame(pixels);
        }
        drawFrame(viewWidth, viewHeight, fitFullView);
    }

    /**
     * Reallocates only on a size change: names are made once, texture storage is respecified at
     * the new size and pixels is resized. The framebuffer is always left bound.
     */
    private void bindFrameBuffer(int width, int height) {
        if (frameWidth != width || frameHeight != height) {
            int[] ids = new int[1];
            if (frameBuffer == 0) {
                GLES20.glGenFramebuffers(1, ids, 0);
                frameBuffer = ids[0];
                GLES20.glGenTextures(1, ids, 0);
                frameTexture = ids[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTexture, 0);
            // 4 bytes per pixel: 960x540 gives 2,073,600 bytes.
            pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            frameWidth = width;
            frameHeight = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    }

    /** Draws the camera frame upright into a width x height viewport. */
    private void drawFrame(int width, int height, boolean fill) {
        if (width == 0 || height == 0) {
            return;
        }
        CameraInstance camera = CameraInstance.getInstance();
        boolean front = camera.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front camera adds the display rotation and the back camera subtracts it; the +360
        // keeps the result non-negative. A back camera at 90 with rotation 1 gives 0, and one at 0
        // with rotation 3 gives (0 - 270 + 360) % 360 = 90.
        int degrees = front ? (camera.getOrientation() + mRotation * 90) % 360
                : (camera.getOrientation() - mRotation * 90 + 360) % 360;
        float frameW = camera.previewWidth(), frameH = camera.previewHeight();
        // At 90 or 270 degrees the sides swap so the aspect below is that of the upright frame.
        if (degrees % 180 != 0) {
            float t = frameW;
            frameW = frameH;
            frameH = t;
        }
        // Frame aspect over viewport aspect. A 1920x1080 preview at 90 degrees becomes 1080x1920
        // (0.5625); in a 1080x2160 viewport (0.5) that gives 1.125. With fill, scaleX is 1.125 and
        // the sides are cropped. Without fill, scaleY is about 0.889, leaving bars at the top and
        // bottom. With no preview size, frameH is 0 and the ratio stays 1.
        float ratio = frameH == 0 ? 1 : (frameW / frameH) / ((float) width / height);
        float scaleX = 1, scaleY = 1;
        if ((ratio > 1) == fill) {
            scaleX = ratio;
        } else {
            scaleY = 1 / ratio;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filterEngine.draw(texture, texMatrix, degrees, front, scaleX, scaleY);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May arrive on any thread, and requestRender may be called from any thread.
        requestRender();
    }
}
