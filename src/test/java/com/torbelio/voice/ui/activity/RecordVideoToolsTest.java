/*
 * Drives the video recording screen under Robolectric, reaching its preview surface, level meter,
 * dialogs, prompts and keys through taps, touches, key presses and broadcasts, then checks camera
 * parameters, shared preferences, started intents, broadcasts and the text a view draws. setUp
 * builds the activity over the camera and codec fakes and runs the surface callback by hand.
 * tearDown resets static state (the service's device name, the firmware-update flag, the camera
 * singleton, and the shadow codecs and audio source) so each test starts from the same ground.
 * Small helpers idle the main looper, send the device-change broadcast, build multi-pointer
 * touches and capture what a draw writes.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.recordfragment.RecordVideoDialog;
import com.solvifen.alaya.video.lib.camera.CameraInstance;
import com.solvifen.alaya.video.lib.filter.FilterEngine;
import com.solvifen.alaya.video.lib.view.CameraGLSurfaceView;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.alaya.video.util.VideoSetUtil;
import com.torbelio.voice.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video recorder's preview overlay, dialogs, prompts and keys, reached the way a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoToolsTest {
    /**
     * Kept so tests can recreate, pause and resume the screen; after a recreate the activity must
     * be fetched again from it, as the recreate test does.
     */
    private org.robolectric.android.controller.ActivityController<RecordVideoActivity> screen;
    private RecordVideoActivity activity;
    private CameraRecordGLSurfaceView view;

    @Before
    public void setUp() {
        // Runs before the screen is built, so the activity's setup already finds the fakes this
        // sibling helper installs.
        RecordVideoJobsTest.camerasAndCodecs();
        // Bluetooth on keeps the Bluetooth-off prompt away; the test that wants that prompt
        // switches it off before building its own screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An empty name starts the screen with no device; tests that need one set the field or
        // broadcast a name.
        SWRecordService.deviceName = "";
        screen = Robolectric.buildActivity(RecordVideoActivity.class).setup();
        activity = screen.get();
        view = activity.findViewById(R.id.gl_surface_view);
        // Calls the surface-created callback directly with no GL objects, then idles 10 ms so any
        // work it posts to the main looper runs.
        view.onSurfaceCreated(null, null);
        idle(10);
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(850); // the app's 800 ms tap guard is shared by all screens
        // The codecs, audio source and camera are process-wide, and so are the device name and the
        // firmware flag, so leaving any of them set would leak into the next test.
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
        CameraInstance.getInstance().stopCamera();
        SWRecordService.deviceName = "";
        SolviFenApplication.setIsFirmwareUpdate(false);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Announces a device the way the screen's receiver expects; an empty name means the device
     * went away, as the firmware test uses. Idling 10 ms lets the receiver run before the caller
     * checks anything.
     */
    private void device(String name) {
        activity.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", name));
        idle(10);
    }

    /**
     * xy holds one x,y pair per pointer, so n is half its length and an odd last value is ignored;
     * for example (250, 600, 350, 600) makes pointer 0 at (250,600) and pointer 1 at (350,600).
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indexes, 0 to n-1, which the pointer-index bits in the pinch
            // actions refer to.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; metaState, buttonState, deviceId, edgeFlags,
        // source and flags are 0 and both precisions are 1.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Records the texts a draw writes. */
    private static class TextCanvas extends Canvas {
        /**
         * Texts in draw order, so index 0 is the first label a draw writes.
         */
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            // A real bitmap backs the canvas so the calls it does not override still have a
            // target.
            super(Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888));
        }

        /**
         * Each drawRect is kept as {left, height}; a rect with top 300 and bottom 340 is stored
         * with height 40.
         */
        final List<float[]> lines = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            lines.add(new float[]{left, bottom - top});
        }

        /** The tallest bar drawn left or right of x. */
        float tallest(float x, boolean left) {
            float max = 0;
            for (float[] l : lines) {
                // Parses as left == (l[0] < x), because < binds tighter than ==: with left true it
                // keeps bars starting left of x, with false those starting at or right of x. With
                // no bars the result is 0.
                if (left == l[0] < x) max = Math.max(max, l[1]);
            }
            return max;
        }
    }

    @Test
    public void levelMeterShowsEachChannelAndATapOnItSwapsThemWhileRecording() throws Exception {
        // Each read fills whole 4-byte frames, two set bytes for the left channel and two zero
        // bytes for the right; the loop stops once fewer than 4 bytes remain, yet the full size is
        // reported read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 3 < offset + size; i += 4) { // loud left, silent right
                    data[i] = 0x20;
                    data[i + 1] = 0x4E;
                    data[i + 2] = 0;
                    data[i + 3] = 0;
                }
                return size;
            }
        });
        // Real time rather than looper time, matching the tap guard waited out in tearDown, so the
        // record button's click is not ignored.
        Thread.sleep(850);
        activity.findViewById(R.id.record_video_iv).performClick();
        // Ten rounds of 20 ms real sleep and a looper pass let background threads post their
        // results and the main thread run them.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        TextCanvas canvas = new TextCanvas();
        for (int i = 0; i < 150; i++) { // the 3-2-1 countdown, then capture starts
            // Each draw advances the preview by one frame; the texts caught here are not checked.
            view.draw(canvas);
        }
        // Gives capture time to feed the meter, then runs the updates it posted.
        Thread.sleep(300);
        idle(100);
        View wave = activity.findViewById(R.id.record_video_wave_form);
        float centre = wave.getWidth() / 2f;
        canvas = new TextCanvas();
        wave.draw(canvas);
        // The loud left channel grows bars left of the labels, the silent right one only thin bars.
        assertTrue(canvas.tallest(centre, true) > 10 * canvas.tallest(centre, false));

        // A down and an up at one point make a tap on the meter's centre, which flips the
        // channel-swap flag checked next.
        wave.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, centre, wave.getHeight() / 2f));
        wave.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, centre, wave.getHeight() / 2f));
        assertTrue(view.isSwitchChannel());
        Thread.sleep(300);
        canvas = new TextCanvas();
        wave.draw(canvas);
        // After the swap the first label drawn is the right-mic string.
        assertEquals(activity.getString(R.string.record_video_r_mic), canvas.texts.get(0));
        // Leave without saving, so nothing of this recording outlives the test.
        Thread.sleep(850);
        activity.findViewById(R.id.record_videoing_back_iv).performClick();
        // Confirming the back dialog ends the recording; the loop then waits up to 100 rounds of
        // 10 ms sleep plus 10 ms idle for the screen to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    @Test
    public void previewTouchesFocusExposeZoomAndShowTheModeTip() {
        // Advertises zoom 0 to 10, exposure compensation -2 to 2, autofocus and one focus area
        // through the raw parameter keys, then writes them back to the camera singleton before the
        // view reads its data.
        Camera.Parameters p = CameraInstance.getInstance().getParams();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        p.set("zoom", "0");
        p.set("min-exposure-compensation", "-2");
        p.set("max-exposure-compensation", "2");
        p.set("exposure-compensation", "0");
        p.set("focus-mode-values", "auto,continuous-video");
        p.set("max-num-focus-areas", "1");
        CameraInstance.getInstance().setParams(p);
        // A 720 by 1200 layout fixes the coordinates used below; its centre is (360, 600).
        view.layout(0, 0, 720, 1200);
        view.initCameraViewData(); // what the renderer posts once the camera is open
        float dp = activity.getResources().getDisplayMetrics().density;

        // A tap focuses on the point and shows the exposure slider beside it.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 360, 600));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 360, 600));
        p = CameraInstance.getInstance().getParams();
        assertEquals("auto", p.getFocusMode());
        // Camera focus areas use -1000 to 1000 on each axis, so a tap at the view's centre maps to
        // 0,0 and the area is a 200-unit square around it.
        assertEquals(new Rect(-100, -100, 100, 100), p.getFocusAreas().get(0).rect);
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);

        // Dragging the exposure thumb down to the end of its track sets the lowest compensation.
        float thumbX = 360 + 37 * dp + 1;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, thumbX, 600));
        // Dragging 300 px down to y = 900 reaches the end of the track, which gives the minimum of
        // -2.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, thumbX, 900));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, thumbX, 900));
        assertEquals(-2, CameraInstance.getInstance().getParams().getExposureCompensation());

        // Dragging the zoom thumb to the right end zooms in fully; pinching to half the span halves it.
        float zoomY = 1200 - 15 * dp;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 28 * dp, zoomY));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 719, zoomY));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 719, zoomY));
        assertEquals(10, CameraInstance.getInstance().getParams().getZoom());
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 600));
        // The second finger goes down as pointer index 1, so the two fingers start 200 px apart.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 600, 400, 600));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 600, 350, 600));
        // Moving to 250 and 350 leaves them 100 px apart, half the span, and zoom falls from 10 to
        // 5.
        assertEquals(5, CameraInstance.getInstance().getParams().getZoom());
        // Lifting pointer index 1 ends the pinch before the mode is chosen.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 600, 350, 600));

        // Choosing a mode writes its tip into the preview.
        activity.findViewById(R.id.recors_video_rl_selfie).performClick();
        canvas = new TextCanvas();
        view.draw(canvas);
        // The list of drawn texts is the failure message, so a miss shows what was drawn instead.
        assertTrue(canvas.texts.toString(), canvas.texts.contains(activity.getString(R.string.record_video_mode_current)));
        assertTrue(canvas.texts.contains(activity.getString(R.string.record_video_tips_selfie)));
    }

    @Test
    public void pinchingOutZoomsInFromNoZoom() {
        Camera.Parameters p = CameraInstance.getInstance().getParams();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        p.set("zoom", "0");
        CameraInstance.getInstance().setParams(p);
        view.layout(0, 0, 720, 1200);
        view.initCameraViewData();

        // Spreading two fingers from 200 to 300 px apart zooms in by half the range.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 600));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 600, 400, 600));
        // The first move, 250 px apart, is only a step; the check follows the second move at 300
        // px. Starting from zoom 0 matters: a factor applied to the current zoom would stay 0, so
        // reaching 5 shows the span change is mapped onto the 0 to 10 range.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 175, 600, 425, 600));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 600, 450, 600));
        assertEquals(5, CameraInstance.getInstance().getParams().getZoom());
    }

    @Test
    public void filterThumbnailReachesThePreviewAndCancelTakesItOff() throws Exception {
        activity.findViewById(R.id.record_video_iv_filterer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup thumbs = dialog.findViewById(R.id.filter_Layout);
        // One thumbnail per effect config, so index 2 below picks the third config.
        assertEquals(VideoSetUtil.effectConfigs.length, thumbs.getChildCount());
        thumbs.getChildAt(2).findViewById(R.id.filter_src_item_iv).performClick();
        // The side marker on the tapped thumbnail shows it as chosen.
        assertEquals(View.VISIBLE, thumbs.getChildAt(2).findViewById(R.id.filter_side_item_iv).getVisibility());
        // Reads the private filter engine through reflection on the base view class, where the
        // field is declared.
        Field engine = CameraGLSurfaceView.class.getDeclaredField("filterEngine");
        engine.setAccessible(true);
        FilterEngine filter = (FilterEngine) engine.get(view);
        assertEquals(VideoSetUtil.effectConfigs[2], filter.getFilterConfig());
        dialog.findViewById(R.id.cancel_iv).performClick();
        // Cancel clears the preview's filter to an empty config and closes the dialog.
        assertEquals("", filter.getFilterConfig());
        assertFalse(dialog.isShowing());
    }

    /** Opens the scene dialog for this device. */
    private void openScenes(String device) {
        device(device);
        SystemClock.sleep(510); // the scene button ignores taps within 500 ms
        activity.findViewById(R.id.record_video_iv_sence).performClick();
        // Runs the pending fragment transaction, so the scene dialog is added before sceneDialog
        // looks for it.
        activity.getFragmentManager().executePendingTransactions();
    }

    /** The scene dialog shown, once its scene cells found their parts in a layout pass. */
    private android.app.Fragment sceneDialog() {
        // Idling lets the layout pass run; the loop keeps the last scene dialog among the
        // fragments and returns null if there is none.
        idle(10);
        android.app.Fragment dialog = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof RecordVideoDialog) dialog = f;
        }
        return dialog;
    }

    @Test
    public void sceneChosenForTheConnectedDeviceIsKept() {
        openScenes("Sabine ALAYA Pro");
        android.app.Fragment dialog = sceneDialog();
        // The outdoor cell stores its choice under the key for the connected device in the scene
        // preferences file.
        dialog.getView().findViewById(R.id.audio_alaya_pro_iv_sence_outdoor).performClick();
        SharedPreferences scenes = activity.getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
        assertEquals(SabineConstant.SceneSelection.OUTDOOR.toString(),
                scenes.getString("alaya_set_scene_selection_pro", null));
        dialog.getView().findViewById(R.id.confirm_iv).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // Confirm removes the dialog fragment once the pending transaction runs.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void sceneDialogComesBackWithARecreatedScreenForTheSameDevice() {
        openScenes("Sabine SMIC");
        // Recreating restores the dialog fragment with the device it was opened for, so the choice
        // made on the new screen lands under that device's key.
        screen.recreate();
        activity = screen.get();
        sceneDialog().getView().findViewById(R.id.audio_alaya_pro_iv_sence_outdoor).performClick();
        assertEquals(SabineConstant.SceneSelection.OUTDOOR.toString(), activity.getSharedPreferences(
                "alaya_scene_list", Context.MODE_PRIVATE).getString("alaya_set_scene_selection_smic", null));
    }

    @Test
    public void mikeVolumePanelKeepsAgcPerMode() throws Exception {
        device("Sabine MIKE"); // opens on its "normal" mode
        activity.findViewById(R.id.record_video_iv_volume).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_volume_settings_setting),
                ((TextView) panel.findViewById(R.id.tv_bottom_title)).getText().toString());
        // Toggling the switch reveals the extra panel and stores AGC off for the normal mode; the
        // -1 default tells a missing value from a stored one.
        panel.findViewById(R.id.sb_md).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_mike).getVisibility());
        assertEquals(SabineConstant.OFF, activity.getSharedPreferences("alaya_mike_set_normal_list",
                Context.MODE_PRIVATE).getInt("alaya_set_agc", -1));
        panel.findViewById(R.id.confirm_iv).performClick();
        // The "please" mode keeps its own setting; back on "normal" the panel shows AGC off again.
        activity.findViewById(R.id.record_video_rl_observe).performClick();
        activity.findViewById(R.id.record_video_iv_volume).performClick();
        // After switching mode the panel reads that mode's own AGC value, so the switch shows
        // checked there.
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.sb_md)).isChecked());
        // Closed by hand so the next mode button is not tapped under an open panel.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.recors_video_rl_selfie).performClick();
        activity.findViewById(R.id.record_video_iv_volume).performClick();
        // Back in the normal mode the panel reads the stored OFF again.
        assertFalse(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.sb_md)).isChecked());
    }

    @Test
    public void deviceLabelOpensTheInstructionsOrLetsThePhoneMicBeChosen() {
        // With no device connected the label opens the instructions screen.
        activity.findViewById(R.id.record_video_tv_alaya_conn_state).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlayaInstructionsActivity.class.getName(), next.getComponent().getClassName());

        // A connected headset profile, the Bluetooth permissions and a set device name come before
        // a second screen is built, so that screen starts with the device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET,
                BluetoothProfile.STATE_CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_CONNECT);
        SWRecordService.deviceName = "Sabine ALAYA Pro";
        RecordVideoActivity withDevice = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        TextView label = withDevice.findViewById(R.id.record_video_tv_alaya_conn_state);
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.device_info_rl_list).performClick();
        shadowOf((ListView) dialog.findViewById(R.id.device_name_lv)).performItemClick(1); // the phone mic
        dialog.findViewById(R.id.confirm_bt).performClick();
        // After choosing the phone mic the label shows the connecting text.
        assertEquals(withDevice.getString(R.string.record_audio_connecting_3d_devices), label.getText().toString());
    }

    @Test
    public void leavingTheScreenWhileRecordingReportsTheInterruption() throws Exception {
        Thread.sleep(850);
        activity.findViewById(R.id.record_video_iv).performClick();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The recording title bar showing proves capture started before the screen is paused.
        assertTrue(activity.findViewById(R.id.record_video_recording_title_lay).isShown());
        screen.pause();
        for (int i = 0; i < 10; i++) { // the recording ends while the user is away
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        screen.resume();
        idle(10);
        Dialog notice = ShadowDialog.getLatestDialog();
        String body = ((TextView) notice.findViewById(R.id.body_tv)).getText().toString();
        // Only the start and end of the body are checked, so whatever stands between them may
        // vary.
        assertTrue(body, body.startsWith(activity.getString(R.string.dialog_record_video_interruption_front_body)));
        assertTrue(body.endsWith(activity.getString(R.string.dialog_record_video_interruption_after_body)));
    }

    @Test
    public void bluetoothOffPromptOpensTheBluetoothSettings() {
        // Set before building a fresh screen; the local variable hides the field of the same name
        // for the rest of this test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.record_audio_alaya_not_open),
                ((TextView) prompt.findViewById(R.id.title_tv)).getText().toString());
        // The prompt's centre button opens the system Bluetooth settings.
        prompt.findViewById(R.id.centre_bt).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, next.getAction());
    }

    @Test
    public void volumeKeysStepTheMusicVolumeAndTellTheSliders() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // onKeyDown returns true, showing the key was handled, and the music stream goes from 5 to
        // 6.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Two steps down from 6 leave 4; each step also broadcasts the volume change, so the last
        // broadcast carries that action.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("action_volume_modify_alaya", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void anOutdatedDeviceGetsTheFirmwarePromptWhichHoldsTheOrientation() {
        SolviFenApplication.setIsFirmwareUpdate(false);
        SWRecordService.deviceName = "Sabine SMIC";
        // Device version 0 with the update flag off makes the broadcast below raise the firmware
        // prompt.
        SWRecordService.deviceVision = 0;
        device("Sabine SMIC");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.ok_btn));
        // While the prompt shows, the screen holds a fixed orientation.
        assertTrue(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Only the SOLO's firmware is offered for download.
        prompt.findViewById(R.id.ok_btn).performClick();
        // For this device the download button only shows the not-supported toast.
        assertEquals(activity.getString(R.string.str_no_support_device), ShadowToast.getTextOfLatestToast());
        // The device going away closes the prompt and frees the orientation.
        SWRecordService.deviceName = "";
        device("");
        assertFalse(prompt.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
