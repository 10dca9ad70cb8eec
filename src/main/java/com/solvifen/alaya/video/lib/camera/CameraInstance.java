package com.solvifen.alaya.video.lib.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The one open camera (android.hardware.Camera): open by facing, preview into a SurfaceTexture,
 * preview and picture sizes, focus. getParams() is null while no camera is open.
 */
public class CameraInstance {
    private static CameraInstance instance;

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int orientation;
    private boolean previewing;
    private int preferPreviewWidth = 1280, preferPreviewHeight = 720;
    private int pictureWidth = 1280, pictureHeight = 720;
    private boolean pictureBigger = true;
    private int previewWidth, previewHeight;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /**
     * Opens the first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*), or the
     * first camera when none does, and applies the preferred sizes.
     */
    public synchronized boolean tryOpenCamera(int facing) {
        stopCamera();
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return false;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = count - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        Camera.getCameraInfo(id, info);
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        if (camera == null) {
            return false;
        }
        this.facing = info.facing;
        this.orientation = info.orientation;
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        applySizes(params);
        return setParams(params);
    }

    private void applySizes(Camera.Parameters params) {
        Camera.Size preview = chooseSize(params.getSupportedPreviewSizes(), preferPreviewWidth, preferPreviewHeight, true);
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = chooseSize(params.getSupportedPictureSizes(), pictureWidth, pictureHeight, pictureBigger);
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        Camera.Size size = params.getPreviewSize();
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    /**
     * The smallest size at least as large as asked (bigger = true) or the largest not larger,
     * falling back to the closest by area.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height, boolean bigger) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        java.util.Collections.sort(sorted, (a, b) -> a.width * a.height - b.width * b.height);
        Camera.Size best = null;
        for (Camera.Size size : sorted) {
            boolean fits = size.width >= width && size.height >= height;
            if (bigger && fits) {
                return size;
            }
            if (!bigger && size.width <= width && size.height <= height) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        return bigger ? sorted.get(sorted.size() - 1) : sorted.get(0);
    }

    public synchronized void stopCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized boolean isCameraOpened() {
        return camera != null;
    }

    public synchronized void startPreview(SurfaceTexture texture) {
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            previewing = false;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized Camera getCameraDevice() {
        return camera;
    }

    public synchronized Camera.Parameters getParams() {
        return camera == null ? null : camera.getParameters();
    }

    public synchronized boolean setParams(Camera.Parameters params) {
        if (camera == null || params == null) {
            return false;
        }
        try {
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Taken at the next open; applied at once (preview restarted by the caller) when open.
     */
    public synchronized void setPreferPreviewSize(int width, int height) {
        preferPreviewWidth = width;
        preferPreviewHeight = height;
        resize();
    }

    public synchronized void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
        pictureBigger = isBigger;
        resize();
    }

    private void resize() {
        Camera.Parameters params = getParams();
        if (params != null) {
            int width = previewWidth, height = previewHeight;
            applySizes(params);
            if (!setParams(params)) {
                previewWidth = width;
                previewHeight = height;
            }
        }
    }

    public synchronized int previewWidth() {
        return previewWidth;
    }

    public synchronized int previewHeight() {
        return previewHeight;
    }

    public synchronized int getFacing() {
        return facing;
    }

    /**
     * Degrees the camera image must turn clockwise to stand upright on the device.
     */
    public synchronized int getOrientation() {
        return orientation;
    }

    /**
     * Focuses (and meters) on the point at (x, y), each 0..1 of the preview.
     */
    public synchronized void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        int cx = (int) (x * 2000 - 1000), cy = (int) (y * 2000 - 1000);
        Rect area = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(area, 1000));
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(areas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areas);
        }
        List<String> modes = params.getSupportedFocusModes();
        if (modes == null || !modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            setParams(params);
            return;
        }
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        setParams(params);
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
        } catch (RuntimeException ignored) {
        }
    }
}
