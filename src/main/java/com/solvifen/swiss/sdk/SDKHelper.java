/*
 * Holds process-wide SDK settings in static fields and decides, through authenticate, whether the
 * SDK is licensed. authenticate needs setContext, setAppKey and setAppValue first. It runs the
 * native check, and with a network available it hands an online check to AuthClient. That check's
 * AuthResultListener later overwrites authenticated and moves authState to 2.
 */
package com.solvifen.swiss.sdk;

import android.content.Context;
import android.os.Environment;

import com.solvifen.swiss.provide.exception.SWException;
import com.solvifen.swiss.sdk.internal.constant.BluetoothConstants;
import com.solvifen.swiss.sdk.internal.env.EnvironmentChecker;

public class SDKHelper {

    private static Context context;
    private static boolean permissionGranted;
    private static String serialNumber = "";
    private static String appKey = "";
    private static String appValue = "";
    private static String storageDir = Environment.getExternalStorageDirectory() + "/swiss/";
    private static long nativeHandle = 0;
    /**
     * authState is 0 before any check, 1 after the native check while an online answer may be
     * pending, and 2 once settled.
     */
    public static int authState = 0;
    public static boolean authenticated = false;

    static {
        // Runs at class initialization, so the first use of SDKHelper fails with
        // UnsatisfiedLinkError if the native library is absent.
        System.loadLibrary("jni-authenticate");
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SDKHelper.context = context;
    }

    public static void setSerialNumber(String serialNumber) {
        SDKHelper.serialNumber = serialNumber;
    }

    public static void setPermissionGranted(boolean permissionGranted) {
        SDKHelper.permissionGranted = permissionGranted;
    }

    public static String getSerialNumber() {
        return SDKHelper.serialNumber;
    }

    public static void setAppKey(String appKey) {
        SDKHelper.appKey = appKey;
    }

    public static void setAppValue(String appValue) {
        SDKHelper.appValue = appValue;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    private static native long init(Object object, byte[] bytes, byte[] bytes2);

    private static native boolean checkAuthenticate(long handle);

    public static synchronized boolean authenticate() {
        if (authState == 2) {
            return authenticated;
        }
        // State 1 returns the native result without waiting for the online answer; it also
        // persists after a 10003 failure, so later calls return false rather than rechecking.
        if (authState == 1) {
            return authenticated;
        }
        if (context == null || appKey.isEmpty() || appValue.isEmpty()) {
            // throw SWException with error code: 10000; note: error initialize
            throw new SWException(10000, "error initialize");
        }

        authState = 1;
        // The native handle is built once from the context and key bytes in the platform default
        // charset, then reused.
        if (nativeHandle == 0) {
            nativeHandle = init(context, appKey.getBytes(), appValue.getBytes());
        }
        authenticated = checkAuthenticate(nativeHandle);
        // check sdk authentication
        if (!authenticated) {
            // throw SWException with error code: 10003; note: authenticate failed, incorrect appKey or appValue
            throw new SWException(10003, "error code =10003 case: authenticate failed, incorrect appKey or appValue");
        }

        // check code
        if (authenticated && EnvironmentChecker.isNetworkAvailable(context)) {
            AuthClient.checkSdk(appKey, appValue, new AuthResultListener());
        } else {
            // Without a network, the native result is final and no online check runs.
            authState = 2;
        }

        return authenticated;
    }

    public static String getSdkVersion() {
        return BluetoothConstants.SDK_VERSION;
    }

}
