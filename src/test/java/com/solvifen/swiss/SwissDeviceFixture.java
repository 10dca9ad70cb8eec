/*
 * Base for the device tests: connect wires SwissDeviceApiImpl to a SabineDevice that answers on
 * Robolectric's RFCOMM socket, and tearDown takes both down again. The SDK finds the microphone
 * through a shadow headset profile that lists it as connected, then opens its channel when an A2DP
 * connected broadcast is delivered on the main looper. Every listener call becomes a string in
 * events, and subclasses poll these strings in the order they arrive. connect must run before api
 * or device is used.
 */
package com.solvifen.swiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.solvifen.standin.SabineDevice;
import com.solvifen.swiss.jni.NativeAudioBridge;
import com.solvifen.swiss.provide.listeren.OnBatteryListener;
import com.solvifen.swiss.provide.listeren.OnSwissListener;
import com.solvifen.swiss.sdk.SDKHelper;
import com.solvifen.swiss.sdk.device.SwissDeviceApiImpl;
import com.solvifen.swiss.sdk.internal.config.BluetoothConstants;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The device tests' setup: SwissDeviceApiImpl, driven as SwissApi does once the licence check
 * passed, connected to the stand-in device on Robolectric's Bluetooth socket; its listeners' calls
 * land in events.
 */
abstract class SwissDeviceFixture {

    /**
     * Written from the SDK's threads and polled with a timeout from the test thread, hence the
     * blocking queue.
     */
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    protected Application app;
    protected SabineDevice device;
    protected SwissDeviceApiImpl api;

    /** Connects the stand-in of this product at firmware 0.3.0 (0x31 SOLO: the app asks for CELT audio). */
    protected void connect(int productId) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permission and SDK context are set before any Bluetooth call, which needs both.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        SDKHelper.setContext(app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice mic = adapter.getRemoteDevice("12:FC:08:01:02:03");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(mic);
        // With the headset proxy listing the microphone as connected, the SDK can find it as the
        // connected headset.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        device = new SabineDevice(mic.createRfcommSocketToServiceRecord(BluetoothConstants.RFCOMM_UUID), productId, 0x0300);
        // The device side starts listening before api.connect, so the SDK's socket has something
        // to reach.
        device.start();
        api = new SwissDeviceApiImpl();
        // Before connect, no device has been confirmed.
        assertFalse(api.isSabineDevice());
        api.setSwissListener(new OnSwissListener() {
            @Override
            public void onDeviceState(String deviceName, boolean state) {
                events.add("state " + deviceName + " " + state);
            }

            @Override
            public void onRecord() {
                events.add("record");
            }
        });
        api.setBatteryListener(new OnBatteryListener() {
            @Override
            public void onBattery(int battery) {
                events.add("battery " + battery);
            }
        });
        api.connect();
        // The headset link comes up: the SDK opens its channel to the device.
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        // Running the main looper delivers the broadcast to the SDK's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Only product 0x31 is awaited here, for up to 10 s; for other ids the caller waits for
        // the connection itself.
        if (productId == 0x31) {
            assertEquals("state Sabine SOLO true", events.poll(10, TimeUnit.SECONDS));
        }
    }

    @After
    public void tearDown() {
        // A test that never called connect has nothing to take down.
        if (api == null) {
            return;
        }
        // The bridge is reached through getInstance, so its enabled flag is cleared here and not
        // left on for the next test.
        NativeAudioBridge.getInstance().setEnabled(false);
        api.disconnect();
        device.stop();
    }
}
