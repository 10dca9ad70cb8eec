/*
 * Opens ActRecordAudio under Robolectric with the licence refused, and tells it which device is
 * plugged in through the "action_modify_device_alaya" broadcast. It then checks the scene cells,
 * their tuning panels and the dialog behind the device title. slide and tapTitle stand in for a
 * user's drag and tap. Each result is read twice: from the panel's text, and from the
 * SharedPreferences files named per device and scene. The dialog test sets the static
 * SWRecordService.deviceName and clears it in finally, so later tests start with no device.
 */
package com.torbelio.voice.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvifen.alaya.audio.fragment.UnconnectedStateSceneFragment;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.server.ServerRule;
import com.torbelio.voice.ui.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.torbelio.voice.ui.activity.RecordAudioTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder screen's scene cells, their tuning panels and the device title. */
@RunWith(RobolectricTestRunner.class)
public class RecordScenesTest {
    /**
     * The rule supplies the server the screen talks to while the tests run.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Every test starts with the licence refused, through RecordAudioTest.
        RecordAudioTest.refuseLicence();
    }

    private static ActRecordAudio openWith(String device) {
        // setup takes the activity through create, start and resume before the broadcast.
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        // The recording service tells each open screen of a plugged-in device.
        screen.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", device));
        // Idles the looper so the broadcast and the scene change it causes have run before the
        // test looks.
        idle(500);
        return screen;
    }

    /**
     * Calls the listener's start and stop around setProgress, so the screen sees a whole drag
     * rather than just a progress change.
     */
    private static void slide(View panel, int bar, int to) {
        SeekBar seekBar = (SeekBar) panel.findViewById(bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(to);
        listener.onStopTrackingTouch(seekBar);
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenSceneIsKeptPerDeviceAndItsPanelTunesAndResets() {
        ActRecordAudio screen = openWith("Sabine ALAYA Pro");
        View chat = screen.findViewById(R.id.audio_alaya_pro_fl_sence_chat);
        View instrument = screen.findViewById(R.id.audio_alaya_pro_fl_sence_instrument);
        // For this device the chat scene is the one shown first.
        assertTrue(chat.isShown());

        screen.findViewById(R.id.audio_alaya_pro_iv_sence_instrument).performClick();
        idle(500);
        assertTrue(instrument.isShown());
        assertFalse(chat.isShown());
        // The instrument panel's monitor starts at 80%; dragging it to 47 both shows and stores
        // 45.
        assertEquals("80%", text(instrument, R.id.sence_settings_tv_monitor));
        slide(instrument, R.id.sence_settings_sb_monitor, 47);
        assertEquals("45%", text(instrument, R.id.sence_settings_tv_monitor));
        assertEquals(45, screen.getSharedPreferences("alaya_pro_set_instrument_list", 0)
                .getInt("alaya_set_monitor", 0));

        // Open again: the scene and its tuning are kept for this device.
        screen.finish();
        // Opening the screen again for the same device brings back the instrument scene and its
        // stored 45%.
        screen = openWith("Sabine ALAYA Pro");
        instrument = screen.findViewById(R.id.audio_alaya_pro_fl_sence_instrument);
        assertTrue(instrument.isShown());
        assertEquals("45%", text(instrument, R.id.sence_settings_tv_monitor));
        instrument.findViewById(R.id.sence_settings_tv_reset).performClick();
        idle(100);
        // Reset brings the monitor back to the 80% default.
        assertEquals("80%", text(instrument, R.id.sence_settings_tv_monitor));

        // Another device keeps its own scene.
        screen = openWith("Sabine ALAYA");
        // Another device name gets its own stored scene, so it still opens on chat.
        assertTrue(screen.findViewById(R.id.audio_alaya_pro_fl_sence_chat).isShown());
    }

    @Test
    public void recorderWithADevicesScenesOutlivesARecreation() {
        ActivityController<ActRecordAudio> controller = Robolectric.buildActivity(ActRecordAudio.class).setup();
        controller.get().sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine SMIC"));
        idle(500);
        // After a recreate the scene frame is still shown, so the device's scenes outlive the new
        // activity.
        controller.recreate();
        idle(500);
        assertTrue(controller.get().findViewById(R.id.record_audio_fl_scene).isShown());
    }

    @Test
    public void mikeInterviewPanelResetsItsOwnTuning() {
        ActRecordAudio screen = openWith("Sabine MIKE");
        screen.findViewById(R.id.audio_alaya_pro_iv_sence_interview).performClick();
        idle(500);
        View interview = screen.findViewById(R.id.audio_alaya_pro_fl_sence_interview);
        slide(interview, R.id.sence_settings_sb_monitor, 50);
        // The interview panel of this device stores its monitor in its own preferences file.
        assertEquals(50, screen.getSharedPreferences("alaya_mike_set_interview_list", 0)
                .getInt("alaya_set_monitor", 0));
        interview.findViewById(R.id.sence_settings_tv_reset).performClick();
        assertEquals("0%", text(interview, R.id.sence_settings_tv_monitor));
        // The default of -1 passed here shows that reset actually wrote 0, rather than leaving the
        // key missing.
        assertEquals(0, screen.getSharedPreferences("alaya_mike_set_interview_list", 0)
                .getInt("alaya_set_monitor", -1));
    }

    @Test
    public void titleTapWithoutADeviceOpensTheInstructions() {
        ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
        tapTitle(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Started intents without a component, such as the Bluetooth-settings prompt, are skipped
        // until the instructions activity turns up.
        while (next != null && next.getComponent() == null) { // the Bluetooth-settings prompt aside
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(AlayaInstructionsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Taps the device title above the waveform. */
    private static void tapTitle(ActRecordAudio screen) {
        View wave = screen.findViewById(R.id.record_audio_wave_form);
        // Drawing the first frame into a 320 by 120 bitmap comes before the tap, and the idle lets
        // whatever that draw posts run.
        wave.draw(new Canvas(Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888))); // first frame
        idle(500);
        long now = SystemClock.uptimeMillis();
        float x = wave.getWidth() / 2f;
        // DOWN and UP are sent at the same time, 5 px from the top and halfway across the waveform
        // view.
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        idle(100);
    }

    @Test
    public void deviceDialogSetsTheLightAndSwitchesToThePhoneMic() {
        // With the adapter on and a headset connected, the title tap opens the device dialog
        // instead of the instructions.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET,
                BluetoothProfile.STATE_CONNECTED);
        SWRecordService.deviceName = "Sabine ALAYA Pro"; // what the service keeps of a plugged-in device
        try {
            ActRecordAudio screen = Robolectric.buildActivity(ActRecordAudio.class).setup().get();
            tapTitle(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Sabine ALAYA Pro", text(dialog.getWindow().getDecorView(), R.id.device_name_list_tv));
            ((RadioButton) dialog.findViewById(R.id.rp_breathing_rb)).setChecked(true);
            // Checking the breathing option stores LIGHT_STATE.BREATHING straight away, before the
            // dialog is confirmed.
            assertEquals(SabineConstant.LIGHT_STATE.BREATHING, screen.getSharedPreferences(
                    "com.solvifen.alayaset.tab_list", 0).getInt("alaya_set_light", -1));

            dialog.findViewById(R.id.device_info_rl_list).performClick();
            ListView devices = (ListView) dialog.findViewById(R.id.device_name_lv);
            // Item 1 of the device list is the phone mic; after confirm, the screen's device name
            // is empty and the unconnected scene fragment replaces the device scenes.
            shadowOf(devices).performItemClick(1); // the phone mic
            dialog.findViewById(R.id.confirm_bt).performClick();
            idle(500);
            assertEquals("", screen.deviceName);
            assertTrue(screen.getFragmentManager().findFragmentById(R.id.record_audio_fl_scene)
                    instanceof UnconnectedStateSceneFragment);
        } finally {
            // The static name is cleared even when an assertion fails, so no later test starts
            // with a device.
            SWRecordService.deviceName = "";
        }
    }
}
