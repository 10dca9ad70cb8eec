/*
 * The channel callback, the reader thread, the record thread and the upload thread all share
 * connected, recording, upgradeListener and the module. readLock keeps their reads apart while the
 * native bridge is off. A new connection sends the session frame, and the version answer fills
 * deviceInfo. startRecord and stopRecord bracket the readData calls.
 */
package com.solvifen.swiss.sdk.device;

import android.text.TextUtils;

import com.solvifen.swiss.jni.NativeAudioBridge;
import com.solvifen.swiss.provide.domain.DeviceInfo;
import com.solvifen.swiss.provide.enums.MicActiveBitmap;
import com.solvifen.swiss.provide.enums.UpgradeState;
import com.solvifen.swiss.provide.listeren.OnBatteryListener;
import com.solvifen.swiss.provide.listeren.OnButtonEventListener;
import com.solvifen.swiss.provide.listeren.OnDevocalListener;
import com.solvifen.swiss.provide.listeren.OnEQListener;
import com.solvifen.swiss.provide.listeren.OnEffectListener;
import com.solvifen.swiss.provide.listeren.OnExtMicStatusListener;
import com.solvifen.swiss.provide.listeren.OnJackStatusListener;
import com.solvifen.swiss.provide.listeren.OnReverberListener;
import com.solvifen.swiss.provide.listeren.OnSwissListener;
import com.solvifen.swiss.provide.listeren.OnUpgradeListener;
import com.solvifen.swiss.sdk.internal.config.BluetoothConstants;
import com.solvifen.swiss.sdk.internal.util.ByteUtils;
import com.solvifen.swiss.sdk.internal.util.StreamUtils;
import com.solvifen.swiss.sdk.module.ModuleImpl;
import com.solvifen.swiss.sdk.module.channel.ConnectionListener;
import com.solvifen.swiss.sdk.module.filter.AudioFilter;
import com.solvifen.swiss.sdk.module.filter.DefaultAudioFilter;
import com.solvifen.swiss.sdk.util.MfiDataUtils;
import com.solvifen.swiss.sdk.util.MfiFrameFormat;
import com.solvifen.swiss.sdk.util.MfiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The device over ModuleImpl. Nothing opens Bluetooth before connect(), which SwissApi calls only
 * after the licence check. Once the channel is up it opens a session (the device answers with its
 * version frame) and a reader thread takes the device's frames while no record is running; status
 * frames (version, battery, buttons, DFU progress) reach the listeners through DefaultAudioFilter's
 * control handler, audio frames are read by readData while recording.
 */
public class SwissDeviceApiImpl implements SwissDeviceApi {

    /**
     * A 1000-byte file goes out as seven 128-byte chunks and a final chunk of 104 bytes.
     */
    private static final int DFU_CHUNK = 128;

    private final ModuleImpl module = new ModuleImpl();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final Object readLock = new Object();
    private boolean initialized;
    private volatile boolean connected;
    /**
     * While this is set and the native bridge is off, the reader thread stops reading, so readData
     * has the module alone.
     */
    private volatile boolean recording;
    private int recordCodec;
    private int battery;
    private long pcmBytes;
    private long upgradeTotal;

    private OnSwissListener swissListener;
    private OnBatteryListener batteryListener;
    /**
     * Set only during an upgrade and cleared on success or on a read error, so DFU_DATA frames
     * outside an upgrade are ignored.
     */
    private OnUpgradeListener upgradeListener;
    private OnButtonEventListener buttonEventListener;
    private OnDevocalListener devocalListener;
    private OnEQListener eqListener;
    private OnEffectListener effectListener;
    private OnExtMicStatusListener extMicStatusListener;
    private OnJackStatusListener jackStatusListener;
    private OnReverberListener reverberListener;

    public SwissDeviceApiImpl() {
    }

    @Override
    public synchronized void connect() {
        // The control handler is installed before the module starts, so the first version frame is
        // parsed. Later calls only ask the module to connect again.
        if (!initialized) {
            DefaultAudioFilter.setControlHandler(new ControlFrameHandler());
            // The headset profile's callback opens the channel (HeadsetListener).
            module.initialize(new ChannelStateListener());
            initialized = true;
        } else {
            module.connect(0);
        }
    }

    @Override
    public void disconnect() {
        module.disconnect();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isSabineDevice() {
        // Becomes true once a version frame stores a name. deviceInfo is not cleared on
        // disconnect, so this stays true afterwards.
        return !TextUtils.isEmpty(deviceInfo.getDeviceName());
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Time in ms of the PCM read since startRecord.
     */
    @Override
    public long getClockTime() {
        // The byte count is multiplied by 1000 before the integer division, so short reads do not
        // round to 0. At a rate of 16000 with one channel, 3200 bytes give 100 ms.
        return pcmBytes * 1000 / (BluetoothConstants.SAMPLE_RATE * BluetoothConstants.CHANNEL_COUNT * 2);
    }

    @Override
    public byte[] readData() {
        if (!initialized) {
            return null;
        }
        byte[] pcm;
        // With the bridge on, the reader thread keeps reading and no lock is taken. With it off,
        // the lock stops this read from overlapping a read the reader began earlier.
        if (NativeAudioBridge.getInstance().isEnabled()) {
            pcm = module.read();
        } else {
            synchronized (readLock) {
                pcm = module.read();
            }
        }
        if (pcm != null) {
            // The count is raised before the return, so getClockTime called right after gives the
            // time at the end of this chunk.
            pcmBytes += pcm.length;
        }
        return pcm;
    }

    @Override
    public void setDeviceParam(int cmdId, int value) {
        module.setParameter(cmdId, value);
    }

    @Override
    public void setMicActive(MicActiveBitmap bitmap) {
        setDeviceParam(99, bitmap.getValue());
    }

    @Override
    public void setEnabled(boolean devocal) {
        NativeAudioBridge.getInstance().setEnabled(devocal);
    }

    /**
     * AUDIO_BEGIN with the codec the firmware streams: QCELT (190) from firmware 0.3.0 on, else SBC (0).
     */
    @Override
    public void startRecord() {
        pcmBytes = 0;
        recordCodec = MfiUtils.getStramTypeByFirmVersion(deviceInfo)
                == MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_CELT.getValue() ? 190 : 0;
        // Taking the lock waits out any read the reader thread is in. Its re-check under the same
        // lock then sees recording set.
        synchronized (readLock) {
            recording = true;
            module.setParameter(3, recordCodec);
        }
    }

    @Override
    public void stopRecord() {
        // Sent while recording is still set, so the reader does not resume until the stop has gone
        // out.
        module.setParameter(4, recordCodec);
        recording = false;
    }

    /**
     * DFU_BEGIN with the file size, the file in DFU_DATA chunks, then the device's DFU_DATA answers
     * report progress; DFU_END follows once it has all.
     */
    @Override
    public void startFirmwareUpgrade(final String path, final OnUpgradeListener listener) {
        // Returns at once; success is reported later by the DFU_DATA handler, not by this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = new FileInputStream(path);
                    // Set before any chunk is sent, so the device's first progress answer finds a
                    // listener.
                    upgradeListener = listener;
                    upgradeTotal = new File(path).length();
                    module.setParameter(0, (int) upgradeTotal);
                    byte[] buffer = new byte[DFU_CHUNK];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        module.setParameter(1, Arrays.copyOf(buffer, n));
                    }
                } catch (IOException e) {
                    // A missing or unreadable file ends here: the listener is cleared and told
                    // FAILED, and no further chunks are sent.
                    upgradeListener = null;
                    if (listener != null) {
                        listener.onUpgrade(UpgradeState.FAILED);
                    }
                } finally {
                    StreamUtils.closeQuietly(in);
                }
            }
        }).start();
    }

    @Override
    public void setSwissListener(OnSwissListener listener) {
        swissListener = listener;
    }

    @Override
    public void setBatteryListener(OnBatteryListener listener) {
        batteryListener = listener;
    }

    @Override
    public void setButtonEventListener(OnButtonEventListener listener) {
        buttonEventListener = listener;
    }

    @Override
    public void setDevocalListener(OnDevocalListener listener) {
        devocalListener = listener;
    }

    @Override
    public void setEqListener(OnEQListener listener) {
        eqListener = listener;
    }

    @Override
    public void setEffectListener(OnEffectListener listener) {
        effectListener = listener;
    }

    @Override
    public void setExtMicStatusListener(OnExtMicStatusListener listener) {
        extMicStatusListener = listener;
    }

    @Override
    public void setJackStatusListener(OnJackStatusListener listener) {
        jackStatusListener = listener;
    }

    @Override
    public void setReverberListener(OnReverberListener listener) {
        reverberListener = listener;
    }

    /**
     * The session frame the device waits for before it reports its version.
     */
    private static byte[] sessionFrame() {
        // The array initializer builds a fresh array on each call, so the checksum writes below
        // never carry into the next frame.
        byte[] frame = {(byte) 0xFF, 0x5A, 0x00, 0x1B, 0x40, 0x00, 0x00, 0x01, 0x00, 0x00, 0x5D, 0x00, 0x11, (byte) 0xEA, 0x00, 0x00, 0x05, 0x00, 0x00, 0x01, 0x00, 0x06, 0x00, 0x01, 0x00, 0x5D, 0x00};
        // Both checksums are written after the fixed bytes are in place: index 8 from the range
        // starting at 0, and the last byte from the range starting at 9.
        frame[8] = MfiDataUtils.getCheckSum(frame, 0, 8);
        frame[frame.length - 1] = MfiDataUtils.getCheckSum(frame, 9, frame.length - 1);
        return frame;
    }

    private void readWhileConnected() {
        while (connected) {
            byte[] pcm = null;
            // The check runs once without the lock to avoid contending with record reads, then
            // again under it, because startRecord may set recording in between.
            if (!recording || NativeAudioBridge.getInstance().isEnabled()) {
                synchronized (readLock) {
                    if (!recording || NativeAudioBridge.getInstance().isEnabled()) {
                        // Only the read's side effect matters: status frames reach the listeners
                        // through DefaultAudioFilter's control handler, and the result just
                        // decides whether to sleep.
                        pcm = module.readProcessed();
                    }
                }
            }
            if (pcm == null || pcm.length == 0) {
                try {
                    // Sleeps 5 ms after an empty read, or while recording holds the module, so the
                    // loop does not spin.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private class ChannelStateListener implements ConnectionListener {
        @Override
        public void onConnectionChanged(boolean state) {
            // Only transitions act: a repeated true starts no second reader and sends no second
            // session frame.
            boolean was = connected;
            connected = state;
            if (state && !was) {
                // The device reports its version only after this frame, so it is written on every
                // new connection.
                module.write(sessionFrame());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readWhileConnected();
                    }
                }, "swiss-reader").start();
            } else if (!state && was) {
                // Cleared so the next connection's reader does not start out skipping reads. The
                // old reader exits by itself now that connected is false.
                recording = false;
                if (swissListener != null) {
                    swissListener.onDeviceState("", false);
                }
            }
        }
    }

    /**
     * Version, battery, button and DFU frames from the device.
     */
    private class ControlFrameHandler implements AudioFilter {
        @Override
        public byte[] process(byte[] frame) {
            // The message id is taken from offsets 15 to 16; ids that match no branch are ignored.
            int messageId = ByteUtils.readInt(frame, 15, 16);
            if (messageId == MfiFrameFormat.MessageId.CUR_VERSION.getValue()) {
                MfiUtils.parseCurVersion(frame, deviceInfo);
                if (!TextUtils.isEmpty(deviceInfo.getDeviceName()) && swissListener != null) {
                    swissListener.onDeviceState(deviceInfo.getDeviceName(), true);
                }
            } else if (messageId == MfiFrameFormat.MessageId.STATUS_INFO.getValue()) {
                if (frame.length >= 29) {
                    // Battery in mV, 3400 to 4250 mapped onto 0 to 100 %.
                    int mv = ByteUtils.readInt(frame, 27, 28);
                    // Example: 3825 mV gives (3825 - 3400) * 100 / 850 = 50; 3300 gives 0, and
                    // 4300 gives 100.
                    int level = mv <= 3400 ? 0 : (mv >= 4250 ? 100 : (mv - 3400) * 100 / 850);
                    // A level of 0 is stored but never reported, so a later rise to any level is
                    // reported again.
                    if (batteryListener != null && level > 0 && level != battery) {
                        batteryListener.onBattery(level);
                    }
                    battery = level;
                }
            } else if (messageId == MfiFrameFormat.MessageId.BUTTON_PRESSED.getValue()) {
                if (frame.length >= 21 && ByteUtils.readInt(frame, 19, 20)
                        == MfiFrameFormat.ButtonPressedParam.RECORD_BUTTON.getValue() && swissListener != null) {
                    swissListener.onRecord();
                }
            } else if (messageId == MfiFrameFormat.MessageId.DFU_DATA.getValue()) {
                // Copied once, so the upload thread clearing the field cannot null it between the
                // check and the calls.
                OnUpgradeListener listener = upgradeListener;
                if (frame.length >= 21 && listener != null) {
                    // Read as unsigned 32-bit: an all-ones field becomes 4294967295 rather than
                    // -1.
                    long received = ByteUtils.readInt(frame, 17, 20) & 0xFFFFFFFFL;
                    listener.onReceive(received, upgradeTotal);
                    if (received >= upgradeTotal) {
                        // Cleared before DFU_END and SUCCESS, so later DFU_DATA frames report
                        // nothing. With a 1000-byte file, answers of 512 and then 1000 give two
                        // onReceive calls and one SUCCESS.
                        upgradeListener = null;
                        module.setParameter(2, -1);
                        listener.onUpgrade(UpgradeState.SUCCESS);
                    }
                }
            }
            return null;
        }
    }
}
