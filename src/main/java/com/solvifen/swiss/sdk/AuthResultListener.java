/*
 * Records the online SDK check's result in SDKHelper.authenticated and marks authState 2, settled,
 * whether the check passed or failed.
 */
package com.solvifen.swiss.sdk;

import com.solvifen.swiss.provide.listeren.OnPermissionCheckListener;

final class AuthResultListener implements OnPermissionCheckListener {

    AuthResultListener() {
    }

    @Override
    public void onPermissionCheck(boolean result, String uuid, String serialNumber) {
        SDKHelper.authenticated = result;
        SDKHelper.authState = 2;
    }
}
