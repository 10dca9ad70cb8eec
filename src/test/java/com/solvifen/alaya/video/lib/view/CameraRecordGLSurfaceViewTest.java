/*
 * Runs CameraRecordGLSurfaceView through a whole recording under Robolectric, with shadow
 * encoders, microphone and camera, and calls the renderer methods by hand in the order the GL
 * thread would. The fake encoders turn each input buffer into a fixed number of output bytes, so
 * the finished file's length counts the video frames and sound blocks written. The steps must run
 * in order: start recording, wait for the recorder through the main looper, draw until the
 * countdown callback fires, feed timed frames, then end.
 */
package com.solvifen.alaya.video.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRecordGLSurfaceViewTest {
    /**
     * Each run gets a fresh directory, deleted afterwards, to hold the output file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The registered encoders and the microphone source are static state in the shadows, so
        // they are cleared here to keep them out of later tests.
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Microphone PCM (AudioRecord) and the frames the view renders go to the recorder; the end
     * call closes the mp4 and calls back. GL does not run here: the test calls the renderer.
     */
    @Test
    public void recordsMicAndFramesToMp4AndReportsTheEnd() throws Exception {
        // The input buffer holds one 4:2:0 frame of the preset 32x18 size: 32 * 18 * 3 / 2 = 864
        // bytes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(32 * 18 * 3 / 2, 16,
                (in, out) -> {
                    if (in.hasRemaining()) {
                        out.put(new byte[]{9, 9});
                        // Moving the position to the limit marks the whole input as consumed, so
                        // every call with data yields exactly 2 bytes.
                        in.position(in.limit());
                    }
                }));
        // Same scheme for sound: each filled input block comes out as exactly 3 bytes.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 16,
                (in, out) -> {
                    if (in.hasRemaining()) {
                        out.put(new byte[]{1, 2, 3});
                        in.position(in.limit());
                    }
                }));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Reports the full requested size as read without writing into data, so every read
                // hands the recorder a full buffer.
                return size;
            }
        });
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera with id 0 gives the view a camera to open in onSurfaceCreated.
        ShadowCamera.addCameraInfo(0, info);

        CameraRecordGLSurfaceView view = new CameraRecordGLSurfaceView(RuntimeEnvironment.getApplication(), null);
        // The size is preset before onSurfaceCreated, the call that sets up the surface.
        view.presetRecordingSize(32, 18);
        view.onSurfaceCreated(null, null);
        String path = new File(folder.getRoot(), "v.mp4").getPath();
        CountDownLatch started = new CountDownLatch(1);
        view.startRecording(false, path, success -> started.countDown());
        // The GL event turns the recorder on through the main thread.
        for (int i = 0; i < 100 && !view.mFrameRecorder.isRecording(); i++) {
            // At most 100 rounds of 20 ms (about 2 s), each one running the main-thread tasks that
            // the GL event posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The countdown (3, 2, 1) is drawn before sound capture starts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // At most 150 draws; the loop stops as soon as the start callback has counted the latch
        // down.
        for (int i = 0; i < 150 && started.getCount() > 0; i++) {
            view.draw(canvas);
        }
        assertTrue(started.await(1, TimeUnit.SECONDS));
        for (int frame = 1; frame <= 10; frame++) {
            // Real time passes between frames, so frame n is expected at n * 100 ms.
            SystemClock.sleep(100);
            view.onDrawFrame(null);
            // The view's consumer thread writes sound up to the video time.
            for (int i = 0; i < 100 && view.getTimestamp() < frame * 100; i++) {
                Thread.sleep(10);
            }
            // A delta of 0.1 means the timestamp must match exactly: after frame 4 it must read
            // 400.
            assertEquals(frame * 100, view.getTimestamp(), 0.1);
        }

        CountDownLatch ended = new CountDownLatch(1);
        // The end callback must arrive within 2 s, once the file is closed.
        view.endRecording(ended::countDown);
        assertTrue(ended.await(2, TimeUnit.SECONDS));
        File mp4 = new File(path);
        // 10 frames of 2 bytes; sound from 100 ms (first frame) past 1000 ms: 39 blocks of 1024
        // samples (23.2 ms), 3 bytes each.
        assertEquals(10 * 2 + 39 * 3, mp4.length());
    }
}
