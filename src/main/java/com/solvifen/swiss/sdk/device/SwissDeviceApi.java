/*
 * Callers use only these calls: connect comes first, and startRecord and stopRecord bracket the
 * readData calls, as AutoRecorder does. Listeners are only stored here; the implementation calls
 * them from its own threads.
 */
package com.solvifen.swiss.sdk.device;

import com.solvifen.swiss.provide.domain.DeviceInfo;
import com.solvifen.swiss.provide.enums.MicActiveBitmap;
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

/**
 * The device behind SwissApi's licence check.
 */
public interface SwissDeviceApi {
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isSabineDevice();

    DeviceInfo getDeviceInfo();

    /**
     * In SwissDeviceApiImpl this is derived from the bytes read since startRecord, so it only
     * advances through readData.
     */
    long getClockTime();

    /**
     * Returns null or an empty array when no PCM is ready; AutoRecorder then sleeps and tries
     * again.
     */
    byte[] readData();

    void setDeviceParam(int cmdId, int value);

    void setMicActive(MicActiveBitmap bitmap);

    /**
     * In SwissDeviceApiImpl this switches NativeAudioBridge, which also decides how reads are
     * locked.
     */
    void setEnabled(boolean devocal);

    void startRecord();

    void stopRecord();

    void startFirmwareUpgrade(String path, OnUpgradeListener listener);

    void setSwissListener(OnSwissListener listener);

    void setBatteryListener(OnBatteryListener listener);

    void setButtonEventListener(OnButtonEventListener listener);

    void setDevocalListener(OnDevocalListener listener);

    void setEqListener(OnEQListener listener);

    void setEffectListener(OnEffectListener listener);

    void setExtMicStatusListener(OnExtMicStatusListener listener);

    void setJackStatusListener(OnJackStatusListener listener);

    void setReverberListener(OnReverberListener listener);
}
