/*
 * Checks that RecorderVideoManager's camera switch, torch request and record-size choice reach the
 * shared CameraInstance, using two shadow cameras. The view has to be handed to the manager before
 * onSurfaceCreated opens the first camera; the size check then reads and writes the camera
 * parameters through CameraInstance.
 */
package com.solvifen.alaya.video.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;

import com.solvifen.alaya.video.lib.camera.CameraInstance;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderVideoManagerTest {

    @After
    public void tearDown() {
        // CameraInstance is reached through getInstance, so its camera is stopped here; otherwise
        // the next test would start with a camera that is already open.
        CameraInstance.getInstance().stopCamera();
    }

    /**
     * Registers a shadow camera, so that opening this id succeeds and reports the given facing.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void cameraSwitchAndRecordSizeReachTheCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraRecordGLSurfaceView view = new CameraRecordGLSurfaceView(RuntimeEnvironment.getApplication(), null);
        RecorderVideoManager manager = new RecorderVideoManager();
        manager.init(view, RuntimeEnvironment.getApplication());
        // GL does not run here: the test calls the renderer the way the GL thread would.
        view.onSurfaceCreated(null, null);
        // The first camera opened is id 0, the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(manager.isCameraBackForward());

        // Switching reopens the camera with the other id, here the front camera at 1.
        manager.switchCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(manager.isCameraBackForward());
        // The front camera has no torch.
        assertFalse(manager.setFlashLightMode(true));

        Camera.Parameters params = CameraInstance.getInstance().getParams();
        // Only the two preview sizes added here are listed as supported, so the choice is made
        // between them.
        shadowOf(params).addSupportedPreviewSize(1920, 1080);
        shadowOf(params).addSupportedPreviewSize(1280, 720);
        // Picture sizes are given as the raw parameter string, separated by commas.
        params.set("picture-size-values", "640x480,1280x720,1920x1080");
        CameraInstance.getInstance().setParams(params);
        // The smallest supported size that holds the one asked for.
        manager.setSwitchRecordSize(960, 540);
        params = CameraInstance.getInstance().getParams();
        assertEquals("1280x720", params.get("preview-size"));
        assertEquals("1280x720", params.get("picture-size"));
    }
}
