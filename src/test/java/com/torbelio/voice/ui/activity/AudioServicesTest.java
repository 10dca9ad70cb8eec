/*
 * Checks what SWRecordService tells the open screens, and how ReleaseFileActivity plays a
 * recording through MediaPlayerService. The refused SDK never calls back, so the tests read the
 * listeners the service handed it from SWRecordService's static fields and call them by hand.
 * background resets statics that earlier tests leave behind, so the app counts as backgrounded and
 * not recording. Waiting goes through RecordAudioTest.idle on the main looper, and
 * RecordAudioTest.pass where work happens off it.
 */
package com.torbelio.voice.ui.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.solvifen.alaya.audio.fragment.UnconnectedStateSceneFragment;
import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.manager.record.DeviceManager;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.ServiceRecorderManager;
import com.solvifen.alaya.recordfragment.RecordAudioFragment;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.base.api.ApiApplication;
import com.solvifen.swiss.provide.listeren.OnBatteryListener;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.torbelio.voice.ui.activity.RecordAudioTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recording service's notices to the open screens, and the player service behind the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioServicesTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts behind the licence refusal, as the screens do in the app.
        RecordAudioTest.refuseLicence();
    }

    @After
    public void tearDown() {
        // deviceName is static; clearing it keeps one test's device name out of the next.
        SWRecordService.deviceName = "";
    }

    /** The listener the service hands the device SDK (which, refused its licence, never calls it). */
    static Object sdkListener(String name) throws Exception {
        // The listener fields are static, so get(null) reads them without a service instance. A
        // wrong name makes getDeclaredField throw.
        Field field = SWRecordService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The app goes to the background: earlier tests' screens (an agreement among them) were never closed. */
    static void background() throws Exception {
        Field started = ApiApplication.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        // startedActivities is set to 0 so the app counts no open screen.
        started.set(null, 0);
        ApiApplication.isShowAgreement = false;
        // Behind, the app records nothing: a screen of an earlier test may have left the device open.
        Field recording = DeviceManager.class.getDeclaredField("recordState");
        recording.setAccessible(true);
        recording.set(DeviceManager.getInstance(), false);
        // The device button's 1100 ms guard keeps its last press in a static, on a clock that restarts each test.
        Field pressed = DateTimeUtil.class.getDeclaredField("clickTime");
        pressed.setAccessible(true);
        // Long.MIN_VALUE / 2 puts the last press far in the past. Subtracting it from a current
        // time cannot overflow, while subtracting Long.MIN_VALUE itself would wrap to a negative
        // gap.
        pressed.set(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void serviceTellsTheOpenScreenOfLowBatteryUnplugAndScreenOff() throws Exception {
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        // Announcing a device name makes the screen swap in RecordAudioFragment as its scene.
        screen.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine SMIC"));
        idle(500);
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.record_audio_fl_scene) instanceof RecordAudioFragment);
        // The service is created and given a start command, so its listeners are in the fields
        // read below.
        Robolectric.buildService(SWRecordService.class).create().startCommand(0, 1);

        ((OnBatteryListener) sdkListener("batteryListener")).onBattery(15);
        idle(500);
        // After a battery report of 15, the phone vibrates and the latest dialog shows
        // str_tip_battary.
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(screen.getString(R.string.str_tip_battary), message.getText().toString());

        ((OnSwissListener) sdkListener("swissListener")).onDeviceState("", false);
        idle(500);
        // An empty name with state false clears the screen's name and swaps in the unconnected
        // scene.
        assertEquals("", screen.deviceName);
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.record_audio_fl_scene)
                instanceof UnconnectedStateSceneFragment);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        boolean told = false;
        // Every broadcast sent so far is scanned, because the home notice's position among them
        // isn't fixed.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "action_press_home_alaya".equals(sent.getAction());
        }
        assertTrue(told);
    }

    /** Waits until the service's storage check, 2 s after a start command, has run and warned. */
    private static void awaitStorageCheck(SWRecordService service) throws Exception {
        Field warned = SWRecordService.class.getDeclaredField("tipSpace");
        warned.setAccessible(true);
        // Polls tipSpace every 50 ms for up to 10 s. The extra 100 ms afterwards lets the rest of
        // the check finish.
        for (long end = System.currentTimeMillis() + 10000; !warned.getBoolean(service) && System.currentTimeMillis() < end; ) {
            RecordAudioTest.pass(50);
        }
        RecordAudioTest.pass(100);
    }

    @Test
    public void lowStorageWarnsAndStopsTheServiceRecordingButStartsNone() throws Exception {
        // No storage behind this path: no usable space.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "none").toPath());
        ServiceController<SWRecordService> service = Robolectric.buildService(SWRecordService.class).create().startCommand(0, 1);
        awaitStorageCheck(service.get());
        // The check stops the service's recording and broadcasts ACTION_USABLE_SPACE_ALAYA.
        assertEquals(ServiceRecorderManager.RecordState.STOP, ServiceRecorderManager.recordState);
        boolean warned = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            warned |= "ACTION_USABLE_SPACE_ALAYA".equals(sent.getAction());
        }
        assertTrue(warned);

        // Backgrounded and with a device name set, the device button starts a service recording
        // directly.
        background();
        SWRecordService.deviceName = "Sabine SOLO";
        ((OnSwissListener) sdkListener("swissListener")).onRecord(); // the device's button, the app behind
        assertEquals(ServiceRecorderManager.RecordState.START, ServiceRecorderManager.recordState);
        // A new start id runs the 2 s storage check again, and that check stops the recording the
        // button began.
        service.startCommand(0, 2);
        awaitStorageCheck(service.get());
        assertEquals(ServiceRecorderManager.RecordState.STOP, ServiceRecorderManager.recordState);
    }

    @Test
    public void publishScreenPlaysTheRecordingThroughThePlayerService() throws Exception {
        File work = new File(app.getCacheDir(), "work.aac");
        // 100 bytes are enough for the file to exist. ShadowMediaPlayer takes the 5000 ms length
        // and zero preparation delay from the media info, not from the content.
        Files.write(work.toPath(), new byte[100]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(work.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                player.onBind(new Intent()));
        ReleaseInformationBean bean = new ReleaseInformationBean();
        bean.setFilePath(work.getPath());
        bean.setDuration("5");
        bean.setCategory(2);
        ReleaseFileActivity screen = Robolectric.buildActivity(ReleaseFileActivity.class,
                new Intent(app, ReleaseFileActivity.class).putExtra("key_obj", bean)).setup().get();
        RecordAudioTest.pass(300); // binds from a worker thread
        screen.findViewById(R.id.play_state_iv).performClick();
        // 2.1 s into the 5 s of playback, the screen shows 00:02 of 00:05.
        idle(2100);
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.total_time_tv)).getText().toString());
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.curr_time_tv)).getText().toString());
        idle(3500); // played to its end: back to the start
        assertEquals("00:00", ((TextView) screen.findViewById(R.id.curr_time_tv)).getText().toString());
        // The seek bar returns to 0 together with the time.
        assertEquals(0, ((android.widget.SeekBar) screen.findViewById(R.id.play_state_sb)).getProgress());
    }
}
