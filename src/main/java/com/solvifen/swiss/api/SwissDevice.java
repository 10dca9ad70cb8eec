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

/**
 * Control interface for one connected device. It covers recording, monitoring, effects and EQ,
 * event listeners, firmware upgrade and the output-to-input delay measurement. Settings with a
 * fixed set of choices take enums. Monitor, reverb and pitch levels are plain ints, and the
 * interface sets no range for them. Listener setters replace any listener set before. The javadoc
 * of each method states the meaning of its argument.
 */
public interface SwissDevice {
    /**
     * Set up recording mode for device
     * @param mode     @see RecordMode
     */
    void setRecordMode(RecordMode mode);

    /**
     * Set device monitor level
     * @param dB      monitor level
     */
    void setMonitor(int dB);


    /**
     * ReverbEffect module settings for devices
     * @param reverber reverb level
     */
    void setReverber(int reverber);

    /**
     * EffectSound module settings for devices
     * @param pitch    pitch level
     */
    void setMicEffect(int pitch);


    /**
     * Settings of Microphone EQ
     * @param presetEQ   @see MicPresetEQ.
     */
    void setMicEQ(MicPresetEQ presetEQ);

    /**
     * Speaker EQ preset
     * @param presetEQ    @see SpkPresetEQ.
     */
    void setSpkEQ(SpkPresetEQ presetEQ);

    /**
     * Start recording audio
     *
     */
    void startRecord();


    /**
     * Stop recording audio
     *
     */
    void stopRecord();

    /**
     * Get the PCM time stamp read by the device
     * @return long
     */
    long getPcmTimestamp();

    /**
     * Read the PCM data under time stamp
     * @return byte[]
     */
    byte[] readPcm();

    /**
     * External microphone status callback method
     * @param l
     */
    void setOnExtMicStatusListener(OnExtMicStatusListener l);

    /**
     * Music Mixing control
     * @param state  @see State.
     */
    void setMusicMix(State state);

    /**
     * Whether the automatic gain is enabled or not
     * @param state   @see State.
     */
    void setAgc(State state);

    /**
     * Setting the denoising module
     * @param ansLevel   @see ANSLevel.
     */
    void setAns(ANSLevel ansLevel);

    /**
     * Automatically start recording
     * @param listener @see OnReadListener
     * @param playback true: PlaybackPCM  false: not
     */
    void startAutoRecord(OnReadListener listener, boolean playback, boolean sendIO);

    /**
     * Stop automatically recording audio
     *
     */
    void stopAutoRecord();

    /**
     * Snap de-vocal switch
     * @param state  @see State
     */
    void setSnapDevocal(State state);

    /**
     * De-vocal callback method
     * @param state  @see OnDevocalListener
     */
    void setOnDevocalListener(OnDevocalListener state);

    /**
     * Device callback method
     * @param l  @see OnSwissListener
     */
    void setOnSwissListener(OnSwissListener l);

    /**
     * Sound effect switching
     * @param le   @see SoundEffect
     */
    void setSoundEffect(SoundEffect le);

    /**
     * Connect to the device.
     */
    void connect();

    /**
     * Disconnect from the device.
     */
    void disconnect();

    /**
     * Whether the device is connected or not
     * @return  true:connected  false:not
     */
    boolean isConnected();


    /*
     * Whether the device is a genuine device or not
     * @return true:A genuine product  false:Not genuine
     */
    boolean isSabineDevice();

    /**
     * Returns the description of the device. The interface does not say whether this is valid
     * before connect() or after disconnect().
     */
    DeviceInfo getDeviceInfo();

    /**
     * Firmware update
     * @param path   binFile path
     * @param upgradeState  callback method
     */
    void startUpgrade(String path , OnUpgradeListener upgradeState);

    /**
     * Battery Update Callback method
     * @param l  @see OnBatteryListener
     */
    void setOnBatteryListener(OnBatteryListener l);

    /**
     * Plug Change Callback method
     * @param l @see OnJackStatusListener
     */
    void setOnJaceStatusListener(OnJackStatusListener l);

    /**
     * Effect Changed Callback Method
     * @param l @see OnEffectListener
     */
    void setOnEffectListener(OnEffectListener l);

    /**
     * EQ module changed callback method
     * @param l @see OnEQListener
     */
    void setOnEQListener(OnEQListener l);

    /**
     * ReverbEffect Module Setting Changed Callback Method
     * @param l @see OnReverberListener
     */
    void setOnReverberListener(OnReverberListener l);

    /**
     * Button press status callback method
     * @param l @see OnButtonEventListener
     */
    void setOnButtonEventListener(OnButtonEventListener l);

    /**
     * Setting the LED status of the device
     * @param ledState  @see LightState
     */
    void setLightState(LightState ledState);

    /**
     * Which microphones are in use
     * @param micBitmap @see MicActiveBitmap
     */
    void setMicActiveBitmap(MicActiveBitmap micBitmap);

    /**
     * Obtain the delay time between output and input of the device
     *
     */
    void obtainDelay(Activity activity, OnDelayListener l);
}
