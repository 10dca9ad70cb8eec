/*
 * Holds the SDK version string as a non-final static field.
 */
package com.solvifen.swiss.sdk.internal.constant;

public class BluetoothConstants {
    public static String SDK_VERSION = "1.0.0";
}
