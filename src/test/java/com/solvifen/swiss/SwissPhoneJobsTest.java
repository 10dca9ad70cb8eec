/*
 * Covers SDK helpers that need no device. MfiUtils' Bluetooth probes are checked against
 * Robolectric's shadow adapter. SoundPoolHelper is checked through the shadow of its private
 * mSound pool: no sound is played before it loads, and all loaded sounds play once every one of
 * them is loaded.
 */
package com.solvifen.swiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.SoundPool;

import com.solvifen.swiss.api.SoundPoolHelper;
import com.solvifen.swiss.sdk.util.MfiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/**
 * The SDK's phone-side jobs that need no device: the Bluetooth state probes and the raw sound
 * played N times with a gap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwissPhoneJobsTest {

    @Test
    public void bluetoothProbesTellOffOnAndHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The headset is marked connected while the adapter is off, so a connection probe that
        // ignored the adapter state would wrongly report true.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        assertFalse(MfiUtils.bluetoothOpenState());
        assertFalse(MfiUtils.bluetoothConnState());
        shadowOf(adapter).setEnabled(true);
        assertTrue(MfiUtils.bluetoothOpenState());
        assertTrue(MfiUtils.bluetoothConnState());
        // With the adapter on, the connection probe follows the headset profile state alone.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(MfiUtils.bluetoothConnState());
    }

    @Test
    public void rawSoundPlaysTheGivenTimesOnceLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Plays R.raw.beep three times with a 50 gap between plays.
        SoundPoolHelper helper = new SoundPoolHelper(app, R.raw.beep, 3, 50);
        helper.start();
        // mSound is private, so reflection reaches the SoundPool and Robolectric's shadow of it,
        // which both delays the load and counts the plays.
        Field field = SoundPoolHelper.class.getDeclaredField("mSound");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(helper));
        // After 100 ms with no load notice, nothing may have played yet.
        Thread.sleep(100);
        assertFalse(pool.wasResourcePlayed(R.raw.beep));
        // Loading is only marked done here, and the three plays must follow within 3 s.
        pool.notifyResourceLoaded(R.raw.beep, true);
        long end = System.currentTimeMillis() + 3000;
        while (pool.getResourcePlaybacks(R.raw.beep).size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(3, pool.getResourcePlaybacks(R.raw.beep).size());
        helper.release();
    }

    @Test
    public void soundsWaitUntilEveryOneIsLoaded() throws Exception {
        SoundPoolHelper helper = new SoundPoolHelper(RuntimeEnvironment.getApplication(), new int[]{R.raw.beep, R.raw.a}, 0);
        helper.start();
        Field field = SoundPoolHelper.class.getDeclaredField("mSound");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(helper));
        // Only the first of the two sounds is loaded at this point, and neither may play until the
        // second one is loaded too.
        pool.notifyResourceLoaded(R.raw.beep, true);
        Thread.sleep(100);
        assertFalse(pool.wasResourcePlayed(R.raw.a));
        pool.notifyResourceLoaded(R.raw.a, true);
        long end = System.currentTimeMillis() + 3000;
        while (!pool.wasResourcePlayed(R.raw.a) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(pool.wasResourcePlayed(R.raw.beep));
        assertTrue(pool.wasResourcePlayed(R.raw.a));
        helper.release();
    }
}
