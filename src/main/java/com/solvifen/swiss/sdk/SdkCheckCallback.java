/*
 * Adapts checkSdk's AuthCallback to OnPermissionCheckListener: success reports true and failure
 * reports false, with both strings passed through unchanged.
 */
package com.solvifen.swiss.sdk;

import com.solvifen.swiss.provide.listeren.OnPermissionCheckListener;

final class SdkCheckCallback implements AuthCallback {

    final OnPermissionCheckListener listener;

    SdkCheckCallback(OnPermissionCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String s, String deviceMac) {
        this.listener.onPermissionCheck(true, s, deviceMac);
    }

    @Override
    public void onFailure(String s, String deviceMac) {
        this.listener.onPermissionCheck(false, s, deviceMac);
    }
}
