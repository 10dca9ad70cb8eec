/*
 * Runs the device jobs of SwissDeviceApiImpl against a SabineDevice through the shared fixture.
 * Each test starts with connect and reads its results back in two ways: through the fixture's
 * events queue and through the frames the device receives. The recording tests hand a Recording
 * listener to PlainAutoRecorder or DevocalAutoRecorder and wait on its byte count before they stop
 * it. The delay tests give DelayMeasurer a proxied SwissDevice whose handler logs each call as its
 * name plus first argument, so the test can check which settings were set and given back.
 * measureHeardIn fakes the PCM entirely and pumps the main looper until onDelay fires.
 */
package com.solvifen.swiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.solvifen.standin.SabineDevice;
import com.solvifen.swiss.api.DelayMeasurer;
import com.solvifen.swiss.api.SwissDevice;
import com.solvifen.swiss.jni.NativeAudioBridge;
import com.solvifen.swiss.provide.enums.ANSLevel;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.listeren.OnDelayListener;
import com.solvifen.swiss.provide.listeren.OnReadListener;
import com.solvifen.swiss.sdk.core.record.AutoRecorder;
import com.solvifen.swiss.sdk.core.record.DevocalAutoRecorder;
import com.solvifen.swiss.sdk.core.record.PlainAutoRecorder;
import com.solvifen.swiss.sdk.device.SwissDeviceApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Device jobs behind the licence check (auto record, devocal, PCM clock, genuine-device check,
 * settings, delay measurement), driven on SwissDeviceApiImpl as SwissApi does once the check
 * passed, against the stand-in device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwissDeviceJobsTest extends SwissDeviceFixture {

    @Test
    public void theConnectedMicrophoneIsAGenuineSabineDevice() throws Exception {
        connect(0x31);
        assertTrue(api.isSabineDevice());
    }

    /**
     * A microphone connected with 0x77 instead of 0x31 still links up and its frames still reach
     * the listeners; only the genuine-device check gives a different answer.
     */
    @Test
    public void aMicrophoneOfAnotherProductIsNoSabineDeviceAndIsStillHeard() throws Exception {
        connect(0x77);
        // Waits up to 5 s of wall time for the link, then checks that a battery frame is still
        // parsed for this device.
        long end = System.currentTimeMillis() + 5000;
        while (!api.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(300); // its version frame goes first
        // A battery frame of 3825 is expected to reach the listener as 50.
        device.sendBattery(3825);
        assertEquals("battery 50", events.poll(3, TimeUnit.SECONDS));
        assertFalse(api.isSabineDevice());
    }

    @Test
    public void autoRecordHandsTheDevicesPcmOnWithItsClockUntilStopped() throws Exception {
        connect(0x31);
        // 17640 bytes is 100 ms of PCM at the 176400 bytes per second in the clock comment below.
        Recording rec = new Recording();
        AutoRecorder recorder = new PlainAutoRecorder(api, rec);
        recorder.start();
        // AUDIO_BEGIN has to reach the device before any PCM can come back.
        assertNotNull(device.awaitFrame(SabineDevice.AUDIO_BEGIN, 2000));
        rec.await(17640);
        recorder.stop();
        // Stopping the recorder ends with onReadEnd, which Recording turns into the "end" event.
        assertEquals("end", events.poll(2, TimeUnit.SECONDS));
        assertNotNull(device.awaitFrame(SabineDevice.AUDIO_END, 2000));
        // An RMS above 2000 shows that real tone samples arrived rather than silence.
        assertTrue("the device's tone is not in the PCM", SwissDeviceTest.rms(rec.pcm.toByteArray()) > 2000);
        // PCM clock: ms of 44.1 kHz stereo 16-bit PCM read so far, handed with each chunk.
        assertEquals(rec.bytes * 1000 / 176400, rec.lastTimestamp);
        // Worked example: 17640 bytes read gives 17640 * 1000 / 176400 = 100 ms; after stop, the
        // api's clock still matches the last timestamp handed to the listener.
        assertEquals(rec.lastTimestamp, api.getClockTime());
    }

    @Test
    public void devocalAutoRecordCancelsTheCentreAndSwitchesItselfOff() throws Exception {
        connect(0x31);
        // SwissApi.startAutoRecord(listener, true, ...): the devocal stage, then its recorder.
        api.setEnabled(true);
        // setEnabled(true) has already switched on the native devocal stage that
        // DevocalAutoRecorder reads through.
        Recording rec = new Recording();
        AutoRecorder recorder = new DevocalAutoRecorder(api, rec);
        recorder.start();
        rec.await(17640);
        recorder.stop();
        assertEquals("end", events.poll(2, TimeUnit.SECONDS));
        // The stand-in sings the same tone on both channels: nothing of it is left.
        assertTrue(SwissDeviceTest.rms(rec.pcm.toByteArray()) < 200);
        // The stage is off again after stop, although the test never calls setEnabled(false).
        assertFalse(NativeAudioBridge.getInstance().isEnabled());
    }

    @Test
    public void settingsLeaveAsTheirParameterFrames() throws Exception {
        // Each setDeviceParam call is expected to produce a parameter frame with a given message
        // id. The monitor setting takes two calls and two frames, and 16 and 17 both leave as
        // message 0x11, which is why assertParameter below skips frames that do not match.
        connect(0x31);
        api.setDeviceParam(15, ANSLevel.OFF.getValue()); // SwissApi.setAns
        assertParameter(0x10, 0, 0);
        api.setDeviceParam(8, 70); // SwissApi.setMonitor: speaker volume and monitor
        api.setDeviceParam(11, 70);
        assertParameter(0x0D, 2, 70);
        assertParameter(0x0E, 2, 70);
        api.setDeviceParam(16, 40); // SwissApi.setReverber
        assertParameter(0x11, 1, 40);
        api.setDeviceParam(17, 100); // SwissApi.setMusicMix(OPEN)
        assertParameter(0x11, 2, 100);
        api.setDeviceParam(101, RecordMode.DRY_OPEN.getValue()); // SwissApi.setRecordMode
        assertParameter(0x11, 5, 85);
    }

    @Test
    public void delayMeasurementProbesAndReportsAndRestoresTheSettings() throws Exception {
        connect(0x31);
        // A copy-on-write list, because the proxy logs from whatever thread DelayMeasurer calls it
        // on while the test reads the list.
        final List<String> calls = new CopyOnWriteArrayList<>();
        // What SwissApi does for DelayMeasurer once the licence check passed.
        SwissDevice swiss = (SwissDevice) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SwissDevice.class}, new InvocationHandler() {
                    // Holds the recorder started by startAutoRecord, so that the later
                    // stopAutoRecord stops that same one.
                    AutoRecorder recorder;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("startAutoRecord")) {
                            recorder = new PlainAutoRecorder(api, (OnReadListener) args[0]);
                            recorder.start();
                        } else if (method.getName().equals("stopAutoRecord")) {
                            recorder.stop();
                        }
                        // Logged as the name alone or as the name plus first argument, such as
                        // "setMonitor 90"; an enum argument logs by its toString, as in
                        // "setRecordMode REVERT".
                        calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                        return null;
                    }
                });
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 3 is the value that must be back once the measurement ends.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Long.MIN_VALUE means no report yet, since both -1 and values of zero or more are real
        // results.
        final long[] delay = {Long.MIN_VALUE};
        OnDelayListener listener = new OnDelayListener() {
            @Override
            public void onDelay(long ms) {
                delay[0] = ms;
            }
        };
        // Audio focus refused: -1 at once, and the settings are given back.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // With focus refused, the measurement still reaches setMonitor 90 but never starts
        // recording.
        DelayMeasurer refused = new DelayMeasurer(app, "Sabine SOLO", swiss, listener);
        refused.start();
        refused.measureStep();
        assertEquals(-1, delay[0]);
        assertTrue(calls.toString(), calls.contains("setMonitor 90") && !calls.toString().contains("startAutoRecord"));
        calls.clear();
        delay[0] = Long.MIN_VALUE;
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        DelayMeasurer measurer = new DelayMeasurer(app, "Sabine SOLO", swiss, listener);
        measurer.start();
        measurer.measureStep();
        // During the measurement the music stream is raised to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Allows up to 30 s of wall time. Each round sleeps so the recorder's threads can deliver
        // PCM, then advances the main looper by 20 ms so that DelayMeasurer's posted steps run.
        long end = System.currentTimeMillis() + 30000;
        while (delay[0] == Long.MIN_VALUE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        // A final idle runs whatever is still posted, such as the steps that restore the settings,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("delay " + delay[0] + calls, delay[0] >= 0);
        assertTrue(calls.toString(), calls.containsAll(java.util.Arrays.asList(
                "setAgc CLOSE", "setRecordMode DEVOCAL_OPEN", "setMonitor 90", "setRecordMode REVERT")));
        // The volume set at the start is restored.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void delayMeasurementEndsWhenTheToneGoesUnheardAfterTheEstimate() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        // The first four probes hear the tone and the later ones hear nothing; the measurement
        // must still end with a delay of zero or more.
        long delay = measureHeardIn(4, calls);
        assertTrue("delay " + delay, delay >= 0);
        assertTrue(calls.toString(), calls.contains("setMonitor 90"));
    }

    @Test
    public void delayMeasurementThatNeverHearsTheToneReportsAFailure() throws Exception {
        // When no probe hears the tone, the listener gets -1.
        assertEquals(-1, measureHeardIn(0, new CopyOnWriteArrayList<String>()));
    }

    /** Measures on a device whose probes hear the tone 100 ms late, the first heardProbes only. */
    private long measureHeardIn(final int heardProbes, final List<String> calls) {
        // app is the fixture's field, set here because these tests never call connect.
        app = RuntimeEnvironment.getApplication();
        final int[] probes = {0};
        SwissDevice swiss = (SwissDevice) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SwissDevice.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("startAutoRecord")) {
                            OnReadListener reader = (OnReadListener) args[0];
                            // Each probe first gets six 4-byte silent chunks, all with position
                            // and timestamp 0.
                            for (int i = 0; i < 6; i++) {
                                reader.onRead(new byte[4], 0, 0);
                            }
                            // 36000 bytes is 9000 four-byte frames. Index 8820 * 4 + 1 = 35281 is
                            // the high byte of the first channel in frame 8820, and it is set to
                            // 0x40 (a sample of 16384) only while the probe count is at most
                            // heardProbes. Otherwise the chunk is all zeros.
                            byte[] pcm = new byte[36000];
                            pcm[8820 * 4 + 1] = (byte) (++probes[0] <= heardProbes ? 0x40 : 0);
                            reader.onRead(pcm, 0, 0);
                        }
                        calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                        return null;
                    }
                });
        final long[] delay = {Long.MIN_VALUE};
        DelayMeasurer measurer = new DelayMeasurer(app, "", swiss, new OnDelayListener() {
            @Override
            public void onDelay(long ms) {
                delay[0] = ms;
            }
        });
        measurer.start();
        measurer.measureStep();
        // Allows up to 1200 idles of 100 ms, which is 120 s of looper time; Long.MIN_VALUE comes
        // back if nothing was reported.
        for (int i = 0; i < 1200 && delay[0] == Long.MIN_VALUE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        return delay[0];
    }

    private void assertParameter(int messageId, int paramId, int value) throws InterruptedException {
        // Reads frames of this message id until the low bytes of both parameter id and value
        // match, or until 2 s pass. The last frame read is then checked in full, so a frame that
        // never matches fails with its own values.
        long end = System.currentTimeMillis() + 2000;
        byte[] frame;
        do {
            frame = device.awaitFrame(messageId, 2000);
        } while ((frame == null || frame[20] != paramId || frame[22] != value) && System.currentTimeMillis() < end);
        assertNotNull(frame);
        assertEquals(24, frame.length);
        // The parameter id and the value sit big-endian in bytes 19–20 and 21–22 of the 24-byte
        // frame.
        assertEquals(paramId, ((frame[19] & 0xFF) << 8) | (frame[20] & 0xFF));
        assertEquals(value, ((frame[21] & 0xFF) << 8) | (frame[22] & 0xFF));
    }

    /**
     * Collects the PCM and keeps the position and timestamp of the last chunk. onRead is
     * synchronized, and the volatile fields let await watch them from the test thread.
     */
    private class Recording implements OnReadListener {
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        volatile long bytes;
        volatile long lastTimestamp;

        @Override
        public synchronized void onRead(byte[] data, long position, long timestamp) {
            // Each chunk must begin exactly where the previous one ended, so no gap or overlap
            // passes.
            assertEquals(bytes, position);
            pcm.write(data, 0, data.length);
            bytes = position + data.length;
            lastTimestamp = timestamp;
        }

        @Override
        public void onReadEnd() {
            events.add("end");
        }

        /**
         * Polls every 5 ms for up to 5 s, then fails if fewer than size bytes arrived.
         */
        void await(int size) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (bytes < size && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertTrue("pcm bytes " + bytes, bytes >= size);
        }
    }
}
