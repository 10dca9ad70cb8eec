/*
 * Checks the basic jobs of SwissDeviceApiImpl, with setUp connecting a SabineDevice as 0x31: name
 * and firmware on connect, and the disconnect event. It also covers battery and record-button
 * events, a frame split in two, parameter frames with their checksums, PCM pulled by readData
 * between the begin and end frames, and a firmware upgrade with its progress events. rms is public
 * because the other device tests use it for their tone checks.
 */
package com.solvifen.swiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvifen.swiss.provide.enums.LightState;
import com.solvifen.swiss.provide.enums.State;
import com.solvifen.swiss.provide.enums.UpgradeState;
import com.solvifen.swiss.provide.listeren.OnUpgradeListener;
import com.solvifen.swiss.sdk.device.SwissDeviceApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The device behind the licence check (SwissDeviceApiImpl, driven as SwissApi does once the check
 * passed) against the stand-in device on Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwissDeviceTest extends SwissDeviceFixture {

    @Before
    public void setUp() throws Exception {
        connect(0x31);
    }

    @Test
    public void connectReadsNameAndFirmwareAndDisconnectReportsIt() throws Exception {
        // In the fixture's setup the device reports firmware "0.3.0".
        assertTrue(api.isConnected());
        assertEquals("Sabine SOLO", api.getDeviceInfo().getDeviceName());
        assertEquals("0.3.0", api.getDeviceInfo().getFirmwareVersion());
        api.disconnect();
        // The string is the fixture's listener event for the link state.
        assertEquals("state  false", events.poll(2, TimeUnit.SECONDS));
        assertFalse(api.isConnected());
    }

    @Test
    public void batteryAndRecordButtonReachTheListeners() throws Exception {
        device.sendBattery(3825);
        assertEquals("battery 50", events.poll(2, TimeUnit.SECONDS));
        device.pressRecordButton();
        assertEquals("record", events.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void aFrameWhoseRestArrivesAfterItsHeadIsStillRead() throws Exception {
        // The head of the frame and its rest arrive separately, so the reader must wait for the
        // remainder instead of dropping or misreading the frame.
        device.sendBatteryInTwoParts(3825);
        assertEquals("battery 50", events.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void settingsLeaveAsParameterFrames() throws Exception {
        api.setDeviceParam(14, State.OPEN.getValue()); // SwissApi.setAgc
        assertParameter(device.awaitFrame(0x0F, 2000), 0, 1);
        api.setDeviceParam(5, 60); // SwissApi.setMicEffect: both mic channels
        assertParameter(device.awaitFrame(0x0C, 2000), 2, 60);
        api.setDeviceParam(LightState.TWINKLE.getValue(), State.OPEN.getValue()); // SwissApi.setLightState
        assertParameter(device.awaitFrame(0x12, 2000), 0, 2);
    }

    @Test
    public void recordReadsPcmDecodedFromTheDevicesAudioFrames() throws Exception {
        api.startRecord();
        byte[] begin = device.awaitFrame(0x03, 2000);
        assertNotNull(begin);
        assertEquals(2, begin[20]); // CO_QCELT for firmware 0.3.0
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        // readData can return null when nothing new has arrived, so the loop just retries until it
        // has 17640 bytes or 5 s pass.
        while (pcm.size() < 17640 && System.currentTimeMillis() < end) {
            byte[] data = api.readData();
            if (data != null) {
                pcm.write(data);
            }
        }
        api.stopRecord();
        // Stopping the recording must send frame 0x05 to the device.
        assertNotNull(device.awaitFrame(0x05, 2000));
        assertTrue("pcm bytes " + pcm.size(), pcm.size() >= 17640);
        assertTrue("the device's tone is not in the PCM", rms(pcm.toByteArray()) > 2000);
    }

    @Test
    public void firmwareUpgradeSendsTheFileAndEndsWhenTheDeviceHasIt() throws Exception {
        File firmware = File.createTempFile("firmware", ".bin");
        firmware.deleteOnExit();
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(new byte[300]);
        out.close();
        api.startFirmwareUpgrade(firmware.getPath(), new OnUpgradeListener() {
            @Override
            public void onReceive(long currentPacket, long totalPacket) {
                events.add("received " + currentPacket + "/" + totalPacket);
            }

            @Override
            public void onUpgrade(UpgradeState state) {
                events.add("upgrade " + state);
            }
        });
        // The 300-byte file goes out in packets of up to 128 bytes, so the progress events read
        // 128, 256 and 300, and SUCCESS comes only after the last packet.
        assertEquals("received 128/300", events.poll(2, TimeUnit.SECONDS));
        assertEquals("received 256/300", events.poll(2, TimeUnit.SECONDS));
        assertEquals("received 300/300", events.poll(2, TimeUnit.SECONDS));
        assertEquals("upgrade SUCCESS", events.poll(2, TimeUnit.SECONDS));
        assertNotNull(device.awaitFrame(0x02, 2000)); // DFU_END
    }

    /**
     * Besides the layout, the frame must pass two checksums: bytes 0–8 and bytes 9–23 each sum to
     * 0 modulo 256.
     */
    private static void assertParameter(byte[] frame, int paramId, int value) {
        assertNotNull(frame);
        assertEquals(24, frame.length);
        assertEquals(paramId, ((frame[19] & 0xFF) << 8) | (frame[20] & 0xFF));
        assertEquals(value, ((frame[21] & 0xFF) << 8) | (frame[22] & 0xFF));
        assertEquals(0, sum(frame, 0, 9));
        assertEquals(0, sum(frame, 9, 24));
    }

    /**
     * Adds the signed bytes and keeps the low 8 bits; for example, 0x10 and 0xF0 are 16 and -16,
     * which sum to 0.
     */
    private static int sum(byte[] frame, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += frame[i];
        }
        return s & 0xFF;
    }

    /**
     * Reads little-endian signed 16-bit samples and ignores an odd trailing byte. An empty array
     * gives 0 / 0 = NaN, and NaN fails every comparison, so an empty recording fails both the ">
     * 2000" and the "< 200" checks.
     */
    public static double rms(byte[] pcm) {
        double total = 0;
        int n = pcm.length / 2;
        for (int i = 0; i < n; i++) {
            short s = (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xFF));
            total += (double) s * s;
        }
        return Math.sqrt(total / n);
    }
}
