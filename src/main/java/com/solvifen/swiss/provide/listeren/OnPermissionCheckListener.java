/*
 * One callback carries the check result together with the uuid and serialNumber strings.
 */
package com.solvifen.swiss.provide.listeren;

public interface OnPermissionCheckListener {
    void onPermissionCheck(boolean result, String uuid, String serialNumber);
}
