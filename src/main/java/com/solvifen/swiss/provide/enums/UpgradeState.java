/*
 * SwissDeviceApiImpl reports SUCCESS once the device confirms every byte, and FAILED when reading
 * the file fails.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Outcome of a firmware upgrade.
 */
public enum UpgradeState {
    SUCCESS,
    FAILED
}
