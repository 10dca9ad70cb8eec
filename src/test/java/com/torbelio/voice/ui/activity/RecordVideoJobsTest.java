/*
 * Drives RecordVideoActivity through its buttons, using cameras, codecs and an audio source
 * registered in camerasAndCodecs. Because no GL context runs, the GL surface view's renderer
 * callbacks are called by hand. setUp builds the activity and fires onSurfaceCreated. record()
 * taps record, pumps the main looper so the GL event can start the recorder, draws the view to run
 * the countdown, and feeds onDrawFrame until the view's timestamp passes 1000. Real sleeps are
 * mixed with looper idling because the tap guard and the time label run on wall-clock time, while
 * posted work waits on the main looper. tearDown clears the static shadow registries and stops the
 * shared camera.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.video.lib.camera.CameraInstance;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.exception.SWException;
import com.torbelio.voice.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The video recorder's jobs, driven through its buttons; GL does not run, so the test calls the renderer. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoJobsTest {
    /**
     * Rebuilt in setUp for each test.
     */
    private RecordVideoActivity activity;
    /**
     * The activity's GL surface view; tests call its renderer callbacks and read its timestamp and
     * channel flags.
     */
    private CameraRecordGLSurfaceView view;

    /** Behind the licence refusal, with a back and a front camera, stand-in encoders and a microphone. */
    static void camerasAndCodecs() {
        try {
            // Catching the refusal lets the cameras, codecs and audio source below be registered
            // anyway.
            SWDeviceManager.getInstance().setRecordMode(RecordMode.NORMAL_OPEN);
        } catch (SWException refused) {
            // the licence check refuses the app's keys
        }
        // Camera 0 faces back and camera 1 faces front, which is why later checks expect 1 after a
        // swap or selfie and 0 for interview.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The video encoder takes input buffers of 960*540*3/2 = 777600 bytes. For each non-empty
        // input it emits a short fixed packet and consumes the whole input, so that input is not
        // offered again.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(960 * 540 * 3 / 2, 16,
                (in, out) -> {
                    if (in.hasRemaining()) {
                        out.put(new byte[]{9, 9});
                        in.position(in.limit());
                    }
                }));
        // The audio encoder works the same way with 8192-byte inputs; any non-empty output lets
        // the mp4 grow past zero bytes.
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
                // Reporting a full read without filling data means a microphone read never blocks
                // and always returns the requested size.
                return size;
            }
        });
    }

    @Before
    public void setUp() {
        camerasAndCodecs();
        activity = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        view = activity.findViewById(R.id.gl_surface_view);
        // Called directly with nulls because no GL thread exists; it has to run before record()
        // draws frames.
        view.onSurfaceCreated(null, null);
        idle(10);
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(850); // the app's 800 ms tap guard is shared by all screens: leave the next test a fresh tap
        // The codec and audio-source registries are static, so they would otherwise carry over
        // into the next test.
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
        // The camera singleton outlives the activity; stopping it leaves the cameras free for the
        // next setUp.
        CameraInstance.getInstance().stopCamera();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running posted and delayed work that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View v) throws InterruptedException {
        Thread.sleep(850); // the screen ignores taps within 800 ms of the last one
        // performClick returns true only when a click listener ran, so the tap fails if the view
        // has none.
        assertTrue(v.performClick());
    }

    /** Taps record, runs the countdown and records frames with microphone sound. */
    private void record() throws Exception {
        tap(activity.findViewById(R.id.record_video_iv));
        // The recording title shows at once on the tap, before the countdown.
        assertTrue(activity.findViewById(R.id.record_video_recording_title_lay).isShown());
        for (int i = 0; i < 10; i++) { // the GL event turns the recorder on through the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // 150 draws run the countdown to its end, after which the screen toasts that the local
        // microphone is recording.
        for (int i = 0; i < 150; i++) {
            view.draw(canvas);
        }
        idle(10);
        assertEquals(activity.getString(R.string.record_audio_local_mic_record), ShadowToast.getTextOfLatestToast());
        // Frames go to the recorder; the view's consumer thread writes sound up to the video time.
        for (int frame = 0; frame < 40 && view.getTimestamp() < 1000; frame++) {
            SystemClock.sleep(100);
            view.onDrawFrame(null);
        }
        TextView time = activity.findViewById(R.id.record_vodeoing_time_tv);
        Thread.sleep(600); // the label's timer ticks every 500 ms of real time
        idle(10);
        // One second of recording must show 00:01; endsWith lets the label carry leading text.
        assertTrue(time.getText().toString().endsWith("00:01"));
    }

    private Intent next() {
        // Skips started intents that name no component and returns the next explicit one, or null
        // when none remain.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void recordThenStopSavesTheMp4AndOpensThePublishScreen() throws Exception {
        record();
        // The screen holds a wake lock while recording; the check after saving shows that stopping
        // releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A second tap on record stops the recording and starts saving.
        tap(activity.findViewById(R.id.record_video_iv));
        // The save dialog draws its progress arc, then hands over to the publish screen.
        View arc = null;
        // Polls up to 100 times, 10 ms of real time and 10 ms of looper time each, until the save
        // dialog has inflated its progress arc.
        for (int i = 0; i < 100 && arc == null; i++) {
            Thread.sleep(10);
            idle(10);
            arc = ShadowDialog.getLatestDialog().findViewById(R.id.save_file_progress);
        }
        // The arc is laid out by hand at 400x400 because the dialog window is never measured; 80
        // draws take its progress to the end.
        arc.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 80; i++) {
            arc.draw(canvas);
        }
        // 1100 ms of looper time lets the delayed start of the publish screen run.
        idle(1100);
        Intent release = next();
        assertNotNull(release);
        assertEquals(ReleaseFileActivity.class.getName(), release.getComponent().getClassName());
        // The publish screen receives the saved work as a ReleaseInformationBean under key_obj.
        ReleaseInformationBean bean = release.getParcelableExtra("key_obj");
        File mp4 = new File(bean.getFilePath());
        assertTrue(mp4.length() > 0);
        // The test pins category 1 and not-stereo on the bean, and separately the value STEREO
        // stored for the same file name in the database.
        assertEquals(1, bean.getCategory());
        assertFalse(bean.isStereo());
        assertEquals("STEREO", new ContentManager(activity).worksSelectSQL(mp4.getName()).getIs3D());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // After saving, the screen is back on its idle record title.
        assertTrue(activity.findViewById(R.id.record_video_record_title_lay).isShown());
    }

    @Test
    public void aRecordingThatCannotStartLeavesTheScreenIdle() throws Exception {
        // The video folder cannot be made (a file stands in its place), so the mp4 cannot be opened.
        File videos = new File(DirectoryUtil.VIDEO_PATH);
        File[] old = videos.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        videos.delete();
        // createNewFile returns false if anything already sits at the path, so this confirms the
        // blocking file is in place.
        assertTrue(videos.createNewFile());
        tap(activity.findViewById(R.id.record_video_iv));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The failed start puts the screen back on its idle title with no wake lock held.
        assertTrue(activity.findViewById(R.id.record_video_record_title_lay).isShown());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // No countdown goes on to report a recording.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 150; i++) {
            view.draw(canvas);
        }
        idle(10);
        // After the countdown draws, the latest toast is the failure message and not the local-mic
        // toast seen in record().
        assertEquals("Start recording failed", ShadowToast.getTextOfLatestToast());
        // Removes the blocking file so that later tests can create the video folder.
        videos.delete();
    }

    @Test
    public void leavingWhileRecordingAsksThenStopsWithoutSaving() throws Exception {
        record();
        // Back while recording opens a confirm dialog instead of leaving at once.
        tap(activity.findViewById(R.id.record_videoing_back_iv));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        // Polls up to 100 rounds until the confirm has made the activity finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(activity.isFinishing());
        // No publish screen is started, so leaving discards the recording.
        assertEquals(null, next());
    }

    @Test
    public void swapTorchAndResolutionReachTheCamera() throws Exception {
        Camera.Parameters params = CameraInstance.getInstance().getParams();
        // Listing off and torch as the supported flash modes lets the back camera accept torch.
        params.set("flash-mode-values", "off,torch");
        CameraInstance.getInstance().setParams(params);
        ImageView torch = activity.findViewById(R.id.record_video_flashlight);
        torch.performClick();
        assertEquals("torch", CameraInstance.getInstance().getParams().getFlashMode());
        // getCreatedFromResId tells which drawable the icon was set from, here the torch-on image.
        assertEquals(R.drawable.record_video_flashlight_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals("off", CameraInstance.getInstance().getParams().getFlashMode());

        activity.findViewById(R.id.record_video_swap).performClick();
        // The swap opens camera 1, the front camera, whose parameters lack the torch mode added
        // above, so the next torch tap only toasts.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        torch.performClick();
        assertEquals(activity.getString(R.string.record_video_no_support_flash_light), ShadowToast.getTextOfLatestToast());

        Button resolution = activity.findViewById(R.id.record_video_resolution);
        // 540p is the starting resolution; taps cycle through 720p, 1080p and back to 540p.
        assertEquals(activity.getString(R.string.record_video_resolution_540p), resolution.getText().toString());
        for (int label : new int[]{R.string.record_video_resolution_720p, R.string.record_video_resolution_1080p,
                R.string.record_video_resolution_540p}) {
            Thread.sleep(510); // quicker taps only get a toast
            resolution.performClick();
            assertEquals(activity.getString(label), resolution.getText().toString());
        }
    }

    @Test
    public void modesPickTheCameraAndChannelOrder() {
        ViewPager modes = activity.findViewById(R.id.record_video_vp_model);
        // Observe, the last of three pages, is chosen at start; selfie is page 1.
        assertEquals(2, modes.getCurrentItem());
        activity.findViewById(R.id.recors_video_rl_selfie).performClick();
        assertEquals(1, modes.getCurrentItem());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Selfie uses the front camera with the channel switch on; interview goes back to camera 0
        // with it on; observe uses the back camera with it off.
        assertTrue(view.isSwitchChannel());
        activity.findViewById(R.id.recors_video_rl_interview).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(view.isSwitchChannel());
        activity.findViewById(R.id.record_video_rl_observe).performClick();
        assertTrue(view.isCameraBackForward());
        assertFalse(view.isSwitchChannel());
    }

    @Test
    public void aReconnectKeepsTheChosenMode() {
        activity.findViewById(R.id.recors_video_rl_selfie).performClick();
        // onBlueConnect reapplies the chosen mode, so selfie's channel switch stays on.
        activity.onBlueConnect(true);
        assertTrue(view.isSwitchChannel());
        // SMIC offers no interview mode; observe stays chosen.
        activity.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine SMIC"));
        idle(10);
        activity.onBlueConnect(true);
        // With observe now chosen, the reconnect turns the channel switch off.
        assertFalse(view.isSwitchChannel());
    }

    @Test
    public void aConnectedDeviceSetsTheModesItOffers() {
        ViewPager modes = activity.findViewById(R.id.record_video_vp_model);
        TextView device = activity.findViewById(R.id.record_video_tv_alaya_conn_state);
        activity.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine SMIC"));
        idle(10);
        // No interview mode: selfie and observe, observe chosen.
        assertEquals(2, modes.getAdapter().getCount());
        // With two pages, observe's index drops from 2 to 1.
        assertEquals(1, modes.getCurrentItem());
        assertFalse(activity.findViewById(R.id.recors_video_rl_interview).isShown());
        // The connection label begins with the SMIC device string from resources.
        assertTrue(device.getText().toString().startsWith(activity.getString(R.string.record_video_device_dialog_s_mic)));
        activity.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine MIKE"));
        idle(10);
        // MIKE brings back all three pages, gives the observe page its own prompt and hides the
        // scene button.
        assertEquals(3, modes.getAdapter().getCount());
        assertEquals(activity.getString(R.string.dialog_sence_mike_audio_please_),
                ((TextView) activity.findViewById(R.id.observe_model_tv)).getText().toString());
        assertFalse(activity.findViewById(R.id.record_video_iv_sence).isShown());
    }

    @Test
    public void helpOverlayShowsTheTipsUntilTapped() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is added as the content frame's last child, so the count before tapping
        // gives its index.
        int before = content.getChildCount();
        activity.findViewById(R.id.record_video_help_iv).performClick();
        assertEquals(before + 1, content.getChildCount());
        View mask = content.getChildAt(before);
        // The mask holds six child views; tapping the mask itself removes it and restores the
        // child count.
        assertEquals(6, ((ViewGroup) mask).getChildCount());
        mask.performClick();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void swapToAudioOpensTheAudioRecorder() {
        activity.findViewById(R.id.record_video_swap_audio_iv).performClick();
        // Swapping to audio starts the audio recorder and finishes this screen, so the two are not
        // left stacked.
        assertEquals(ActRecordAudio.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
