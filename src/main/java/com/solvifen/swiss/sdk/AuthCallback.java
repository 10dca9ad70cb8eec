/*
 * Callback pair receiving two strings for a successful or failed request.
 */
package com.solvifen.swiss.sdk;

public interface AuthCallback {
    void onSuccess(String str, String str2);

    void onFailure(String str, String str2);
}
