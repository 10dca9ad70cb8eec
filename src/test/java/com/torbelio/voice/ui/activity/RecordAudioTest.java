/*
 * Runs ActRecordAudio under Robolectric with a shadow microphone and AAC encoder. Recordings start
 * by a tap, by the device's button or by a handover from SWRecordService. They end by a tap, a
 * phone call, leaving the screen or the device's button, and one test keeps the microphone
 * failing. It also covers the backing-track picker, the record button's layout and a firmware
 * download. setUp makes the licence check refuse once and installs the codec and a microphone
 * paced in real time. tearDown resets the codecs and the static device and firmware flags the
 * tests change. The count-in and recording run on their own threads, so tests wait with pass and
 * leave 800 ms before the first tap.
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.db.ContentManager;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.manager.AbsRecorderManager;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.exception.SWException;
import com.solvifen.swiss.provide.listeren.OnSwissListener;
import com.torbelio.voice.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder screen with the phone microphone, from the first tap to the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioTest {
    @Rule
    public ServerRule server = new ServerRule();

    static void refuseLicence() {
        try {
            SWDeviceManager.getInstance().setRecordMode(RecordMode.NORMAL_OPEN);
        } catch (SWException refused) {
            // the licence check refuses once; later device calls do nothing
        }
    }

    static void idle(long millis) {
        // Only advances the main looper's clock; it does not wait, so it suits work posted to the
        // main thread only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits real time (the count-in and the record thread run on their own threads). */
    static void pass(long millis) throws InterruptedException {
        // Each pass sleeps 50 ms of real time for the worker threads, then advances the looper by
        // the same 50 ms, keeping both clocks roughly in step. pass(3500) makes about 70 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle(50);
        }
    }

    @Before
    public void setUp() {
        // Runs first, so the single refusal happens here rather than inside a screen under test.
        refuseLicence();
        // A stand-in AAC encoder: one 10-byte frame for each 4096-byte PCM frame.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 2048,
                (in, out) -> {
                    // The whole input is consumed whatever its size, so the output depends only on
                    // the number of buffers, not on their content.
                    in.position(in.limit());
                    out.put(new byte[10]);
                }));
        // The microphone gives a tone in real time: 4096 bytes about every 23 ms.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // A read of size bytes waits size * 1000 / 176400 ms; for 4096 bytes that is
                    // 4096000 / 176400 = 23 ms after integer division.
                    Thread.sleep(size * 1000L / 176400);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes at once, so a record thread stopped by
                    // interruption does not wait out the sleep.
                    return 0;
                }
                for (int i = offset; i < offset + size; i++) {
                    // A varying pattern derived from the index, so the recorded data is not all
                    // zeros.
                    data[i] = (byte) (i * 31);
                }
                return size;
            }
        });
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        // The codecs, device name, device type, dfuUpdate and firmware-update flag are static.
        // Without this reset, a later test would see a device or an update in progress.
        ShadowMediaCodec.clearCodecs();
        SWRecordService.deviceName = "";
        DeviceManager.getInstance().refreshType("");
        SWRecordService.dfuUpdate = false;
        SolviFenApplication.setIsFirmwareUpdate(false);
    }

    /** Draws the save dialog's frames as the display would, until its title shows; then 1 s passes. */
    static void playSaveAnimation() {
        // Robolectric does not draw views by itself, so each frame draws the progress view onto a
        // 320 x 480 offscreen bitmap and then advances the looper 16 ms. After at most 100 frames,
        // about 1.6 s of looper time, the loop stops even if the title never shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100 && !dialog.findViewById(R.id.save_file_title).isShown(); frame++) {
            dialog.findViewById(R.id.save_file_progress).draw(canvas);
            idle(16);
        }
        // The extra 1.1 s lets the screen hand over after the animation, so the started intents
        // can be read next.
        idle(1100);
    }

    /** Lets the save dialog play, then answers the screen the recording is handed to. */
    static Intent savedAndPublished(Activity screen) {
        playSaveAnimation();
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() == null) { // the Bluetooth-settings prompt aside
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void micRecordingWritesAacAndAWorkThenOpensThePublishScreen() throws Exception {
        // Once opened and left before: leaving releases the microphone.
        Robolectric.buildActivity(ActRecordAudio.class).setup().pause().stop().destroy();
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        pass(800); // taps closer than 800 ms to the last one count as one
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(3500); // count-in 3-2-1, then recording
        // No device name is set, so the screen announces that it records with the phone's
        // microphone.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_audio_local_mic_record),
                ShadowToast.getTextOfLatestToast());
        pass(2000);
        // The title shows the elapsed time; it is kept only for the failure messages below.
        String time = ((TextView) screen.findViewById(R.id.title_ecenter_tv)).getText().toString();
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(500);
        Intent next = savedAndPublished(screen);
        assertNotNull("no publish screen after " + time, next);
        assertEquals(ReleaseFileActivity.class.getName(), next.getComponent().getClassName());
        // The publish screen gets a ReleaseInformationBean under "key_obj", carrying the file
        // path, category, stereo flag and duration in whole seconds.
        ReleaseInformationBean bean = next.getParcelableExtra("key_obj");
        File file = new File(bean.getFilePath());
        assertTrue(file.length() > 0);
        assertEquals(2, bean.getCategory());
        assertEquals(false, bean.isStereo());
        assertTrue(time, Integer.parseInt(bean.getDuration()) >= 2);
        LocalWorksBean work = new ContentManager(screen).worksSelectSQL(file.getName());
        assertEquals("STEREO", work.getIs3D());
        assertEquals("NO", work.getIsRelease());
        // The works row stores the duration as 00'00' followed by two-digit seconds, so a 3-second
        // recording is stored as 00'00'03.
        assertEquals(String.format("00'00'%02d", Integer.parseInt(bean.getDuration())), work.getDuration());
    }

    @Test
    public void backingTrackNeedsTheDeviceThenIsPickedShownAndCountsDownFromTheCountIn() throws Exception {
        // The 100 bytes are never decoded: ShadowMediaPlayer takes the 5000 ms duration from the
        // media info registered for this path.
        File track = new File(RuntimeEnvironment.getApplication().getCacheDir(), "track.mp3");
        Files.write(track.toPath(), new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Even with a headset connected over Bluetooth, the first accompaniment tap is refused
        // until the device broadcast below arrives.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET,
                BluetoothProfile.STATE_CONNECTED);
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        idle(300);
        screen.findViewById(R.id.record_audio_rl_accompaniment).performClick();
        assertEquals(screen.getString(R.string.record_audio_conn_3d_device), ShadowToast.getTextOfLatestToast());

        // The recording service tells each open screen of a plugged-in device.
        screen.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine ALAYA Pro"));
        idle(300);
        screen.findViewById(R.id.record_audio_rl_accompaniment).performClick();
        // select_tv_local picks a file from storage, which the screen requests with
        // ACTION_GET_CONTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_tv_local).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A pick that cannot be read leaves the track unset.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/x")));
        assertEquals(screen.getString(R.string.record_audio_accompaniment), text(screen, R.id.record_audio_tv_accompaniment));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
        TextView left = (TextView) screen.findViewById(R.id.record_audio_tv_accompaniment_time);
        assertEquals("track.mp3", text(screen, R.id.record_audio_tv_accompaniment));
        assertTrue(left.isShown());
        // The time left shows as minus minutes and seconds; the 5000 ms track gives -00:05.
        assertEquals("-00:05", left.getText().toString());

        pass(800);
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(2000); // still counting in: the track waits
        assertEquals("-00:05", left.getText().toString());
        pass(3000);
        // With the count-in over, the display counts down as the track plays.
        assertEquals("-00:02", left.getText().toString());
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(500);
        // Stopping the recording resets the display to the track's full length.
        assertEquals("-00:05", left.getText().toString());
    }

    @Test
    public void aFailingMicrophoneStillLetsTheRecordingStop() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read fails with ERROR_INVALID_OPERATION, so no audio ever arrives.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        pass(800); // taps closer than 800 ms to the last one count as one
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(3500);
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(500);
        // Finding the save dialog's progress view shows that the second tap reached saving despite
        // the failing reads.
        assertNotNull("still recording", ShadowDialog.getLatestDialog().findViewById(R.id.save_file_progress));
    }

    @Test
    public void aCallOrLeavingStopsTheRecordingWithoutThePublishScreen() throws Exception {
        // Lists the audio folder beforehand, so the new recording can be found as the difference
        // afterwards.
        List<File> before = Arrays.asList(new File(DirectoryUtil.AUDIO_PATH).listFiles());
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        pass(800); // taps closer than 800 ms to the last one count as one
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(3500);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(100);
        // The call state changes only after the phone-state broadcast has been delivered and
        // idled. A ringing call then ends the recording.
        shadowOf(screen.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        pass(1000);
        // The call stops recording without the save dialog, yet exactly one new file with data and
        // a works row for it are kept.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.save_file_progress));
        List<File> kept = new ArrayList<>(Arrays.asList(new File(DirectoryUtil.AUDIO_PATH).listFiles()));
        kept.removeAll(before);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).length() > 0);
        assertNotNull(new ContentManager(screen).worksSelectSQL(kept.get(0).getName()));

        shadowOf(screen.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, "1");
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(1000);
        screen.onBackPressed(); // asks first while recording
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        pass(1000);
        assertTrue(screen.isFinishing());
        // recordState is a static flag on AbsRecorderManager and reads false once leaving has
        // stopped the recording.
        assertEquals(false, AbsRecorderManager.recordState);
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            assertEquals(null, next.getComponent()); // only the Bluetooth-settings prompt
        }
    }

    @Test
    public void deviceButtonOpensTheRecorderWhichStartsByItselfAndStopsOnTheNextPress() throws Exception {
        // Any open screen handles the device button; the instructions page plays the screen in
        // front.
        ActivityController<AlayaInstructionsActivity> other = Robolectric.buildActivity(AlayaInstructionsActivity.class).setup();
        // The recording service passes the device's button press on to the screen in front.
        other.get().sendBroadcast(new Intent("action_command_bulet_alaya"));
        idle(100);
        Intent open = shadowOf(other.get()).getNextStartedActivity();
        assertEquals(ActRecordAudio.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("auto_record", false));

        // The instructions page is paused before the recorder is built, as when the recorder comes
        // to the front.
        other.pause();
        pass(800); // taps closer than 800 ms to the last one count as one
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class, open).setup().get();
        // The intent carries auto_record, so after the count-in the recorder is recording without
        // any tap.
        pass(3500);
        assertTrue(AbsRecorderManager.recordState);
        // A second press of the device button stops recording, and the save dialog appears.
        screen.sendBroadcast(new Intent("action_command_bulet_alaya"));
        pass(500);
        assertEquals(false, AbsRecorderManager.recordState);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.save_file_progress));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void recordButtonLiesWithinTheScreen() {
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        // Measures and lays out the decor view at 720 x 1280 px, the size of a 360 x 640 dp screen
        // at xhdpi's factor of 2.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        View button = screen.findViewById(R.id.record_state_img);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The button must be shown, have a height, and lie between the window's top and 1280 px in
        // window coordinates.
        assertTrue(button.isShown() && button.getHeight() > 0 && at[1] >= 0 && at[1] + button.getHeight() <= 1280);
    }

    @Test
    public void theAppInFrontContinuesTheServiceRecordingInItsFileAndPublishesIt() throws Exception {
        // Set before the service is created, so it starts with a device present; tearDown resets
        // both.
        SWRecordService.deviceName = "Sabine SOLO";
        DeviceManager.getInstance().refreshType(SWRecordService.deviceName);
        Robolectric.buildService(SWRecordService.class).create().startCommand(0, 1);
        // The app is sent to the background with the AudioServicesTest helper before the device's
        // button press. The service's currentFile then names the recording, and that name is kept.
        AudioServicesTest.background();
        ((OnSwissListener) AudioServicesTest.sdkListener("swissListener")).onRecord(); // the device's button
        String name = SWRecordService.currentFile.getFileName();
        // The works count before the handover lets the test prove that exactly one row is added.
        int works = new ContentManager(RuntimeEnvironment.getApplication()).getWorkInfoCount();

        // The app comes to the front and hands the recording over to the recorder screen.
        ActivityController<AlayaInstructionsActivity> other = Robolectric.buildActivity(AlayaInstructionsActivity.class).setup();
        idle(300);
        // Building a screen while the service records makes the app start the recorder, and that
        // intent builds it.
        Intent open = shadowOf(other.get()).getNextStartedActivity();
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class, open).setup().get();
        pass(1000);
        assertTrue(AbsRecorderManager.recordState);
        screen.findViewById(R.id.record_state_bg_lay).performClick();
        pass(500);
        Intent next = savedAndPublished(screen);
        ReleaseInformationBean bean = next.getParcelableExtra("key_obj");
        // The published file keeps the service's file name, so the screen continued in the same
        // file. One works row marked 3D was added for it.
        assertEquals(name, new File(bean.getFilePath()).getName());
        assertEquals(works + 1, new ContentManager(screen).getWorkInfoCount());
        assertEquals("3D", new ContentManager(screen).worksSelectSQL(name).getIs3D());
    }

    @Test
    public void firmwareUpdateDownloadsTheServedFileAndGoesOnToSendIt() throws Exception {
        // 5000 bytes all of one value, so the downloaded copy can be compared byte for byte.
        byte[] firmware = new byte[5000];
        Arrays.fill(firmware, (byte) 7);
        // putFile serves the bytes and returns their address, which replaces the static download
        // URL the screen uses.
        SabineConstant.URL_DFU_SMIC = server.server.putFile("solo.dfu", firmware);
        SWRecordService.deviceName = "Sabine SOLO";
        SWRecordService.deviceVision = 0;
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        // With a device name set and deviceVision 0, building the screen opens an update dialog,
        // and ok_btn accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        pass(1500);
        TextView step = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pb_title);
        // After 1.5 s the dialog's step title has moved on to sending, and dfuUpdate is set.
        assertEquals(screen.getString(R.string.str_send_data), step.getText().toString());
        assertTrue(SWRecordService.dfuUpdate);
        // The download is saved in the cache folder under a name ending in _device.dfu. Exactly
        // one such file must exist, and it must match the served bytes.
        File[] got = new File(DirectoryUtil.CACHE_PATH).listFiles((dir, name) -> name.endsWith("_device.dfu"));
        assertEquals(1, got.length);
        assertTrue(Arrays.equals(firmware, Files.readAllBytes(got[0].toPath())));
    }
}
