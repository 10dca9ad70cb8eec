/*
 * Implements SwissDevice by forwarding calls to a SwissDeviceApiImpl. Most calls are guarded by
 * isDeviceReady and do nothing, or return null or false, until the SDK has a context and
 * authenticates. Most settings become setDeviceParam writes of a numeric parameter ID and a value
 * taken from an enum or a progress number. obtainDelay builds a DelayMeasurer that calls back into
 * this object, and startAutoRecord keeps one AutoRecorder that stopAutoRecord stops.
 */
package com.solvifen.swiss.api;

import android.app.Activity;

import com.solvifen.swiss.provide.domain.DeviceInfo;
import com.solvifen.swiss.provide.enums.ANSLevel;
import com.solvifen.swiss.provide.enums.LightState;
import com.solvifen.swiss.provide.enums.MicActiveBitmap;
import com.solvifen.swiss.provide.enums.MicPresetEQ;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.enums.SoundEffect;
import com.solvifen.swiss.provide.enums.SpkPresetEQ;
import com.solvifen.swiss.provide.enums.State;
import com.solvifen.swiss.provide.exception.SWException;
import com.solvifen.swiss.provide.listeren.OnBatteryListener;
import com.solvifen.swiss.provide.listeren.OnButtonEventListener;
import com.solvifen.swiss.provide.listeren.OnDelayListener;
import com.solvifen.swiss.provide.listeren.OnDevocalListener;
import com.solvifen.swiss.provide.listeren.OnEQListener;
import com.solvifen.swiss.provide.listeren.OnEffectListener;
import com.solvifen.swiss.provide.listeren.OnExtMicStatusListener;
import com.solvifen.swiss.provide.listeren.OnJackStatusListener;
import com.solvifen.swiss.provide.listeren.OnReadListener;
import com.solvifen.swiss.provide.listeren.OnReverberListener;
import com.solvifen.swiss.provide.listeren.OnSwissListener;
import com.solvifen.swiss.provide.listeren.OnUpgradeListener;
import com.solvifen.swiss.sdk.SDKHelper;
import com.solvifen.swiss.sdk.core.record.AutoRecorder;
import com.solvifen.swiss.sdk.core.record.DevocalAutoRecorder;
import com.solvifen.swiss.sdk.core.record.PlainAutoRecorder;
import com.solvifen.swiss.sdk.core.util.NullChecks;
import com.solvifen.swiss.sdk.device.SwissDeviceApi;
import com.solvifen.swiss.sdk.device.SwissDeviceApiImpl;

/**
 * 设备接口
 * <ul>
 * <li>系统音调 设置 {@linkplain SwissApi#setMicEQ(MicPresetEQ)} </li>
 * <li>监听效果调节 {@linkplain SwissApi#setMonitor(int)}</li>
 * <li>降噪强度调节 {@linkplain SwissApi#setAns(ANSLevel)}</li>
 * <li>自动增益设置 {@linkplain SwissApi#setAgc(State)}</li>
 * <li>背景音监听调节 {@linkplain SwissApi#setMusicMix(State)}</li>
 * <li>混响调节 {@linkplain SwissApi#setReverber(int)}</li>
 * <li>麦克风效果调节 {@linkplain SwissApi#setMicEffect(int)}</li>
 * <li>开启三段响 {@linkplain SwissApi#setRecordMode(RecordMode)} </li>
 * <li>录音模式设置 {@linkplain SwissApi#setRecordMode(RecordMode)}</li>
 * <li>消除耳返方式 {@linkplain SwissApi#setSnapDevocal(State)}</li>
 * <li>获取初始延时 {@linkplain SwissApi#obtainDelay(Activity, OnDelayListener)}</li>
 * </ul>
 */
public class SwissApi implements SwissDevice {

    /**
     * Assigned only in the constructor.
     */
    private SwissDeviceApi device;
    /**
     * The recorder from the latest startAutoRecord; null before that call and after
     * stopAutoRecord.
     */
    private AutoRecorder autoRecorder;

    /**
     * Fails with code 10000 when SDKHelper has no context, so the SDK must be initialized before
     * any SwissApi is constructed.
     */
    public SwissApi() {
        if (SDKHelper.getContext() == null)
            throw new SWException(10000, "error code:10000 not initialize");
        device = new SwissDeviceApiImpl();
    }


    /**
     * Runs on every guarded call, so authentication is checked each time rather than cached here.
     */
    private boolean isDeviceReady() {
        return NullChecks.isNotNull(device) && SDKHelper.authenticate();
    }

    @Override
    public void connect() {
        if (!isDeviceReady()) return;
        device.connect();
    }

    @Override
    public void disconnect() {
        // Needs only a device, not authentication, so it still runs when isDeviceReady is false.
        if (NullChecks.isNotNull(device))
            device.disconnect();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Returns null when not ready; obtainDelay takes the device name from this result.
        if (!isDeviceReady()) return null;
        return device.getDeviceInfo();
    }

    @Override
    public long getPcmTimestamp() {
        // Unguarded: the device is called directly, even before authentication.
        return device.getClockTime();
    }

    @Override
    public boolean isConnected() {
        if (!isDeviceReady()) return false;
        return device.isConnected();
    }

    @Override
    public boolean isSabineDevice() {
        if (!isDeviceReady()) return false;
        return device.isSabineDevice();
    }

    @Override
    public void obtainDelay(Activity context, OnDelayListener listener) {
        // Each call builds a fresh measurer and runs start before measureStep, so focus is
        // requested before the first run checks it.
        if (!isDeviceReady()) return;
        DelayMeasurer delayMeasurer = new DelayMeasurer(context, device.getDeviceInfo().getDeviceName(), this, listener);
        delayMeasurer.start();
        delayMeasurer.measureStep();
    }

    @Override
    public byte[] readPcm() {
        if (!isDeviceReady()) return null;
        return device.readData();
    }

    @Override
    public void setAgc(State state) {
        if (isDeviceReady())
            device.setDeviceParam(14, state.getValue());
    }

    @Override
    public void setAns(ANSLevel level) {
        if (isDeviceReady())
            device.setDeviceParam(15, level.getValue());
    }

    @Override
    public void setLightState(LightState state) {
        // The light state's enum value is used as the parameter ID, not as the written value;
        // OPEN's value is written every time.
        if (isDeviceReady())
            device.setDeviceParam(state.getValue(), State.OPEN.getValue());
    }

    @Override
    public void setMicActiveBitmap(MicActiveBitmap micActiveBitmap) {
        if (isDeviceReady())
            device.setMicActive(micActiveBitmap);
    }

    @Override
    public void setMicEQ(MicPresetEQ microEQ) {
        if (isDeviceReady())
            device.setDeviceParam(50, microEQ.getValue());
    }

    @Override
    public void setMicEffect(int progress) {
        // progress is passed through unchecked; DelayMeasurer sets it to 0 for a measurement.
        if (isDeviceReady())
            device.setDeviceParam(5, progress);
    }

    @Override
    public void setMonitor(int progress) {
        // Writes the same progress to two parameters, 8 and 11, so the two stay equal.
        if (isDeviceReady()) {
            device.setDeviceParam(8, progress);
            device.setDeviceParam(11, progress);
        }
    }

    @Override
    public void setMusicMix(State state) {
        // Only CLOSE maps to 0; OPEN or any other value, including null, writes 100.
        if (isDeviceReady())
            device.setDeviceParam(17, State.CLOSE == state ? 0 : 100);
    }

    @Override
    public void setOnBatteryListener(OnBatteryListener listener) {
        if (isDeviceReady())
            device.setBatteryListener(listener);
    }

    @Override
    public void setOnButtonEventListener(OnButtonEventListener listener) {
        if (isDeviceReady())
            device.setButtonEventListener(listener);

    }

    @Override
    public void setOnDevocalListener(OnDevocalListener listener) {
        if (isDeviceReady())
            device.setDevocalListener(listener);
    }

    @Override
    public void setOnEQListener(OnEQListener eqListener) {
        if (isDeviceReady())
            device.setEqListener(eqListener);
    }

    @Override
    public void setOnEffectListener(OnEffectListener effectListener) {
        if (isDeviceReady())
            device.setEffectListener(effectListener);
    }

    @Override
    public void setOnExtMicStatusListener(OnExtMicStatusListener listener) {
        if (isDeviceReady())
            device.setExtMicStatusListener(listener);
    }

    @Override
    public void setOnJaceStatusListener(OnJackStatusListener listener) {
        if (isDeviceReady())
            device.setJackStatusListener(listener);
    }

    @Override
    public void setOnReverberListener(OnReverberListener reverberListener) {
        if (isDeviceReady())
            device.setReverberListener(reverberListener);
    }

    @Override
    public void setOnSwissListener(OnSwissListener swissListener) {
        if (isDeviceReady())
            device.setSwissListener(swissListener);
    }

    @Override
    public void setRecordMode(RecordMode mode) {
        // DelayMeasurer switches this to DEVOCAL_OPEN for a measurement and back to REVERT in
        // finish.
        if (isDeviceReady())
            device.setDeviceParam(101, mode.getValue());
    }

    @Override
    public void setReverber(int progress) {
        if (isDeviceReady())
            device.setDeviceParam(16, progress);
    }

    @Override
    public void setSnapDevocal(State state) {
        if (isDeviceReady())
            device.setDeviceParam(100, state.getValue());
    }

    @Override
    public void setSoundEffect(final SoundEffect id) {
        if (isDeviceReady())
            device.setDeviceParam(26, id.getValue());
    }

    @Override
    public void setSpkEQ(SpkPresetEQ espkeq) {
        if (isDeviceReady())
            device.setDeviceParam(51, espkeq.getValue());
    }

    @Override
    public void startAutoRecord(OnReadListener readLinster, boolean isStartDevocal, boolean isResetParam) {
        // With isResetParam, snap devocal is closed and THIRD_MODE is set before recording.
        // isStartDevocal is passed to device.setEnabled and also selects DevocalAutoRecorder over
        // PlainAutoRecorder.
        if (!isDeviceReady()) return;
        if (isResetParam) {
            setSnapDevocal(State.CLOSE);
            setRecordMode(RecordMode.THIRD_MODE);
        }
        device.setEnabled(isStartDevocal);
        autoRecorder = isStartDevocal ? (new DevocalAutoRecorder(device, readLinster)) : (new PlainAutoRecorder(device, readLinster));
        if (autoRecorder != null) autoRecorder.start();
    }

    @Override
    public void startRecord() {
        // Manual recording, separate from the recorder held in autoRecorder.
        if (!isDeviceReady()) return;
        device.startRecord();
    }

    @Override
    public void startUpgrade(final String ersFilePath, OnUpgradeListener listener) {
        // The file path and listener go straight to the device.
        if (!isDeviceReady()) return;
        device.startFirmwareUpgrade(ersFilePath, listener);
    }

    @Override
    public void stopAutoRecord() {
        // Unguarded, so a recorder can be stopped even if authentication now fails; clearing the
        // field makes a second call do nothing.
        if (autoRecorder != null) {
            autoRecorder.stop();
            autoRecorder = null;
        }
    }

    @Override
    public void stopRecord() {
        if (!isDeviceReady()) return;
        device.stopRecord();
    }
}
