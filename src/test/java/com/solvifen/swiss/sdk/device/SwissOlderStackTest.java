/*
 * Drives the older BluetoothDevice class against a SabineDevice. The device sits on a Robolectric
 * RFCOMM socket, with the headset profile reporting the microphone as connected. connect pumps the
 * main looper until the name event arrives, since the session starts from posted work. The tests
 * then check the firmware string, events, parameter frames and PCM read back. They also check that
 * a parameter write is not held up by a read that is blocked. The static
 * SWRecordService.deviceName gates reading, so each test sets it and tearDown clears it.
 */
package com.solvifen.swiss.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.standin.SabineDevice;
import com.solvifen.swiss.SwissDeviceTest;
import com.solvifen.swiss.sdk.internal.config.BluetoothConstants;
import com.solvifen.swiss.sdk.listener.BlueDeviceListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The older stack (sdk.device.BluetoothDevice, driven as AudioBlueDevice does; it has no licence
 * check) against the same stand-in device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwissOlderStackTest {

    /**
     * Events from the BlueDeviceListener, as strings that the tests poll with timeouts.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private SabineDevice device;
    private BluetoothDevice blue;

    @After
    public void tearDown() {
        // deviceName is static and shared across tests. Clearing it first also lets a blocked read
        // end, as the read's comment below relies on.
        SWRecordService.deviceName = "";
        if (blue != null) {
            blue.destroy();
        }
        device.stop();
    }

    /** Connects the stand-in SOLO at this firmware and waits for its name. */
    private void connect(int firmware) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any Bluetooth call that needs it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice mic = adapter.getRemoteDevice("12:FC:08:01:02:03");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(mic);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        // The device serves on a socket with the RFCOMM UUID, built with 0x31 and the firmware
        // given to connect.
        device = new SabineDevice(mic.createRfcommSocketToServiceRecord(BluetoothConstants.RFCOMM_UUID), 0x31, firmware);
        device.start();

        blue = new BluetoothDevice(app, 44100, 2);
        blue.setBluetothDeviceListener(new BlueDeviceListener() {
            @Override
            public void onRecordButton() {
                events.add("record");
            }

            @Override
            public void onDeviceBattery(int value) {
                events.add("battery " + value);
            }

            @Override
            public void onDeviceName(String deviceModel) {
                events.add("name " + deviceModel);
            }
        });
        // The socket opens on the manager's thread; the session goes out 1 s later on the main looper.
        String name = null;
        // Runs up to 100 rounds, each advancing the main looper by 100 ms and then waiting 20 ms
        // of wall time for an event. The name must be the first event, or the assertion fails.
        for (int i = 0; i < 100 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            name = events.poll(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("name Sabine SOLO", name);
    }

    @Test
    public void sessionVersionBatteryButtonParameterAndDecodedAudio() throws Exception {
        // SOLO, firmware 0.2.9: the older stack asks for SBC audio
        connect(0x0209);
        // Worked example: firmware 0x0209 is reported as "0.2.9".
        assertEquals("0.2.9", blue.getVersionInfo().getFirmwareVersion());

        device.sendBattery(3825);
        assertEquals("battery 50", events.poll(2, TimeUnit.SECONDS));
        device.pressRecordButton();
        assertEquals("record", events.poll(2, TimeUnit.SECONDS));

        blue.setParameters(7, 1); // AGC on
        byte[] agc = device.awaitFrame(0x0F, 2000);
        assertNotNull(agc);
        assertEquals(24, agc.length);
        // The value byte carries 1 for AGC on.
        assertEquals(1, agc[22]);

        // Reading needs the device name set in the service's static field.
        SWRecordService.deviceName = "Sabine SOLO";
        blue.setParameters(2, 0);
        // setParameters(2, 0) must make the device receive the 0x03 begin frame.
        byte[] begin = device.awaitFrame(0x03, 2000);
        assertNotNull(begin);
        assertEquals(1, begin[20]); // CO_SBC for firmware 0.2.9
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        // read can return null, so the loop keeps reading until it has 17640 bytes or 5 s pass.
        while (pcm.size() < 17640 && System.currentTimeMillis() < end) {
            byte[] data = blue.read();
            if (data != null) {
                pcm.write(data);
            }
        }
        blue.setParameters(3, 0);
        // setParameters(3, 0) must make the device receive frame 0x05.
        assertNotNull(device.awaitFrame(0x05, 2000));
        assertTrue("pcm bytes " + pcm.size(), pcm.size() >= 17640);
        assertTrue("the device's tone is not in the PCM", SwissDeviceTest.rms(pcm.toByteArray()) > 2000);
    }

    @Test
    public void aParameterGoesOutWhileAReadWaitsForAudio() throws Exception {
        connect(0x0209);
        SWRecordService.deviceName = "Sabine SOLO";
        // This read blocks, because no audio is streaming and the device name is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                blue.read(); // no audio is streaming: it waits until the name is cleared
            }
        }).start();
        // Gives the read 200 ms to start waiting before the parameter write begins on another
        // thread.
        Thread.sleep(200);
        new Thread(new Runnable() {
            @Override
            public void run() {
                blue.setParameters(7, 1); // AGC on
            }
        }).start();
        // The AGC frame must still reach the device within 5 s while the read is waiting.
        assertNotNull(device.awaitFrame(0x0F, 5000));
    }
}
