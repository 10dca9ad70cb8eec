/*
 * Checks how the device SDK's licence gate answers keys it refuses. Before each test, resetCheck
 * clears the static auth state in SDKHelper. With the app's keys, init followed by one guarded
 * call throws code 10003, and later calls return without effect. With empty keys, the first call
 * throws 10000 instead.
 */
package com.solvifen.swiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.SWSDKManager;
import com.solvifen.swiss.provide.enums.State;
import com.solvifen.swiss.provide.exception.SWException;
import com.solvifen.swiss.sdk.SDKHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The licence check refuses the app's keys (the native stand-in refuses every key): the first
 * guarded call throws 10003, later ones do nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwissLicenceTest {

    @Before
    public void resetCheck() {
        // Both statics outlive a test in the same JVM. Without clearing them, the order the tests
        // run in would decide what the first guarded call does.
        SDKHelper.authState = 0;
        SDKHelper.authenticated = false;
    }

    @Test
    public void firstGuardedCallIsRefusedThenCallsAreSilent() {
        SWSDKManager.init(RuntimeEnvironment.getApplication(), "YOUR_SWSDK_APP_KEY", "YOUR_SWSDK_APP_SECRET");
        SWDeviceManager manager = SWDeviceManager.getInstance();
        try {
            manager.setAgc(State.OPEN);
            fail("the licence check let the call pass");
        } catch (SWException e) {
            assertEquals(10003, e.getCode());
        }
        // After the refusal, the same call no longer throws. connect then leaves the manager
        // disconnected, with no device info.
        manager.setAgc(State.OPEN);
        manager.connect();
        assertNull(manager.getDeviceInfo());
        assertFalse(manager.isConnected());
    }

    @Test
    public void missingKeysAreRefusedAsNotInitialized() {
        SWSDKManager.init(RuntimeEnvironment.getApplication(), "", "");
        try {
            // Any guarded call shows the refusal here; connect is the first one made after init.
            SWDeviceManager.getInstance().connect();
            fail("a call without keys passed");
        } catch (SWException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
