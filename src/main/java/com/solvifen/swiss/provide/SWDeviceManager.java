/*
 * Lazily creates the one instance on the first getInstance call; the method is synchronized, so
 * threads racing on that first call still build only one.
 */
package com.solvifen.swiss.provide;

import com.solvifen.swiss.api.SwissApi;

/**
 * The device facade the app calls; one instance, built after SWSDKManager.init (SwissApi throws
 * SWException 10000 before that).
 */
public class SWDeviceManager extends SwissApi {

    private static SWDeviceManager instance;

    private SWDeviceManager() {
        super();
    }

    public static synchronized SWDeviceManager getInstance() {
        if (instance == null) {
            instance = new SWDeviceManager();
        }
        return instance;
    }
}
