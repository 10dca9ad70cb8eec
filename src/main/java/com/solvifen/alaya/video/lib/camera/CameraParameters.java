/*
 * Static helpers for the android.hardware.Camera API: counting cameras and picking the back
 * camera, choosing a preview size and frame-rate range, computing display orientation, and reading
 * exposure, zoom and flash values. The exposure, zoom and flash getters read parameters from the
 * shared CameraInstance singleton. When those parameters are missing or a read throws, they return
 * 0, an empty string or null, so callers get a neutral value rather than an exception. The size
 * and fps choosers take the camera or its parameters directly and return null when the platform or
 * the input gives nothing to choose from. The two instance methods format and log supported sizes.
 */
package com.solvifen.alaya.video.lib.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.solvifen.alaya.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:(摄像机参数)
 */
@SuppressWarnings("ALL")
public class CameraParameters {
    private final String TAG = CameraParameters.class.getSimpleName();


    /**
     * 获得可用摄像头数量
     */
    public static int getAvailableCamerasCount() {
        return Camera.getNumberOfCameras();
    }

    public static boolean isCameraFacingBack(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            return true;
        else
            return false;
    }

    /**
     * Scans every camera and keeps the index of the last back-facing one, or 0 when none faces
     * back; with cameras 0 (back), 1 (front) and 2 (back) the result is 2.
     */
    public static int getDefaultCameraID() {
        // Find the total number of cameras available
        int numberOfCameras = getAvailableCamerasCount();
        int count = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                count = i;
            }
        }
        return count;
    }

    /**
     * Log getSupportCameraInfo(打印摄像机支持信息)
     */
    public void getSupportCameraInfo(Camera mCamera) {
        int cameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameras; i++) {
            Camera.getCameraInfo(i, info);
            // Video sizes are logged when the parameters report them; otherwise preview sizes are
            // logged.
            Camera.Parameters params = mCamera.getParameters();
            List<android.hardware.Camera.Size> previewSizes = params
                    .getSupportedVideoSizes();
            if (previewSizes == null)
                previewSizes = params.getSupportedPreviewSizes();
            LogUtils.d(TAG, "getSupportCameraInfo: " + cameraSizeToSting(previewSizes));
        }
    }


    /**
     * Joins sizes as width x height separated by commas, for example 1920x1080,1280x720; an empty
     * collection gives an empty string.
     */
    public String cameraSizeToSting(Iterable<Camera.Size> collection) {
        StringBuilder sb = new StringBuilder();

        for (Camera.Size item : collection) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(item.width);
            sb.append('x');
            sb.append(item.height);
        }

        return sb.toString();
    }

    public static List<Camera.Size> getCameraSupportedVideoSizes(Camera camera) {
        // Returns the camera's supported preview sizes, not its video sizes, or null on
        // pre-Honeycomb platforms or for a null camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || camera == null)
            return null;

        return camera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * 获取曝光补偿范围
     */
    public static List<Integer> getExposureCompensation() {
        Camera.Parameters mCamParameters = CameraInstance.getInstance().getParams();
        if (mCamParameters == null)
            return null;

        List<Integer> compensationList = new ArrayList<Integer>();

        try {
            int min = mCamParameters.getMinExposureCompensation();
            int max = mCamParameters.getMaxExposureCompensation();
            // Walks from max down to min, so min -2 and max 2 give [2, 1, 0, -1, -2]; a failing
            // read yields null rather than a partial list.
            for (int i = max; i >= min; i--) {
                compensationList.add(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return compensationList;
    }

    /**
     * 获得当前曝光值
     */
    public static synchronized float getCurrExposureCompensation() {
        Camera.Parameters mCamParameters = CameraInstance.getInstance().getParams();
        if (mCamParameters == null)
            return 0;
        float ret = 0;
        try {
            // The integer exposure index is widened to float; 0 comes back when parameters are
            // absent or the read throws.
            ret = mCamParameters.getExposureCompensation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取变焦支持的最大范围
     */
    public static synchronized int getMaxZoom() {
        // Like the other static synchronized getters here, this locks on the CameraParameters
        // class, so these reads are serialized against each other; a result of 0 means no zoom,
        // absent parameters or a failed read.
        Camera.Parameters mCamParameters = CameraInstance.getInstance().getParams();
        if (mCamParameters == null)
            return 0;
        int maxZoom = 0;
        try {
            maxZoom = mCamParameters.getMaxZoom();
        } catch (Exception e) {
            maxZoom = 0;
            e.printStackTrace();
        }
        return maxZoom;
    }

    /**
     * 获取当前变焦值
     */
    public static synchronized int getCurrZoom() {
        Camera.Parameters mCamParameters = CameraInstance.getInstance().getParams();
        if (mCamParameters == null)
            return 0;
        int currZoom = 0;
        try {
            currZoom = mCamParameters.getZoom();
        } catch (Exception e) {
            currZoom = 0;
            e.printStackTrace();
        }
        return currZoom;
    }

    /**
     * 获取当前闪光灯模式
     */
    public static synchronized String getFlashLightState() {
        Camera.Parameters mCamParameters = CameraInstance.getInstance().getParams();
        if (mCamParameters == null)
            return "";
        String flashState = "";
        try {
            // Absent parameters and a throwing read both give an empty string.
            flashState = mCamParameters.getFlashMode();
        } catch (Exception e) {
            flashState = "";
            e.printStackTrace();
        }
        return flashState;
    }

    /**
     * 选择较高频率
     */
    public static int[] getMaxOptimalFpsRange(Camera.Parameters params) {
        if (params == null)
            return null;
        List<int[]> fpsRanges = getCameraSupportedPreviewFpsRange(params);
        if (fpsRanges == null)
            return null;

        // Picks the range with the largest min+max sum: [15000,30000] sums to 45000 and loses to
        // [30000,30000] at 60000. On a tie the earlier range is kept, and an empty list gives
        // null.
        int[] dist = null;
        int val = 0;
        for (int[] scope : fpsRanges) {
            int res = scope[0] + scope[1];
            if (res > val) {
                val = res;
                dist = scope;
            }
        }
        return dist;
    }

    public static List<int[]> getCameraSupportedPreviewFpsRange(Camera.Parameters params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || params == null)
            return null;

        return params.getSupportedPreviewFpsRange();
    }

    /**
     * 获取最合适的分辨率值
     */
    public static Camera.Size getOptimalPreviewSize(Camera camera, int targetWidth, int targetHeight) {
        List<Camera.Size> sizes = getCameraSupportedVideoSizes(camera);
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        int minDiff = Integer.MAX_VALUE;

        // Try to find a size at least as large as the target with a wide aspect ratio
        for (Camera.Size size : sizes) {
            // Only sizes that cover the target in both dimensions qualify, and among those with
            // width/height of at least 1.5 the width closest to the target wins. For a 1280x720
            // target, 1280x960 is rejected at ratio 1.33, and 1280x720 (diff 0) beats 1920x1080
            // (diff 640).
            if (size.width >= targetWidth && size.height >= targetHeight) {
                int diff = Math.abs(targetWidth - size.width);
                float ratio = (float) size.width / size.height;
                if (diff < minDiff && ratio >= 1.5) {
                    optimalSize = size;
                    minDiff = diff;
                }
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The fallback returns the widest size in the list, even if it is smaller than the
            // target.
            optimalSize = getpreviewSizes(sizes, targetWidth, targetHeight);
        }
        return optimalSize;
    }

    public static Camera.Size getpreviewSizes(List<Camera.Size> previewSizes, int width, int height) {

        int previewSizeTempWidth = 0;
        Camera.Size previewSizePop = null;
        // The strict comparison keeps the first of several sizes with equal width.
        for (Camera.Size previewSize : previewSizes) {
            if (previewSize.width > previewSizeTempWidth) {
                previewSizeTempWidth = previewSize.width;
                previewSizePop = previewSize;
            }
        }
        if (previewSizePop.width < width || previewSizePop.height < height) {
            int popWidth = previewSizePop.width;
            int popHeight = previewSizePop.height;
        }


        return previewSizePop;
    }

    /**
     * preview screen display orientation={0,90,180,270}. This should be called
     * after camera open and before startPreview,
     */
    public static int determineDisplayOrientation(Activity activity, int cameraId) {
        // When no orientation is computed (FROYO and earlier), the result stays 0.
        int degrees = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            int rotation = getRotationAngle(activity);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front cameras mirror the image, so the sum is negated: sensor 270 with display
                // rotation 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
                degrees = (cameraInfo.orientation + rotation) % 360;
                degrees = (360 - degrees) % 360;
            } else {
                // Back cameras subtract the rotation, and adding 360 keeps the operand
                // non-negative; sensor 90 with rotation 180 gives (90-180+360)%360 = 270.
                degrees = (cameraInfo.orientation - rotation + 360) % 360;
            }
        }
        return degrees;
    }

    public static int getRotationAngle(Activity activity) {
        int rotation = 0;
        // Maps the Surface rotation constant to degrees; any other value leaves the result at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

}
