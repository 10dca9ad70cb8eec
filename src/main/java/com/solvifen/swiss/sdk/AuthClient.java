/*
 * Sends either the SDK key pair or a serial number with a machine code as parameters of an
 * HttpRequest run by TaskExecutor. A callback adapter turns the response into a true or false call
 * on the listener.
 */
package com.solvifen.swiss.sdk;

import com.solvifen.swiss.provide.listeren.OnPermissionCheckListener;
import com.solvifen.swiss.provide.utils.SWUtils;
import com.solvifen.swiss.sdk.internal.http.HttpRequest;
import com.solvifen.swiss.sdk.internal.http.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class AuthClient {
    public static void checkSdk(String appKey, String sdkKey, OnPermissionCheckListener listener) {
        Map<String, String> params = new HashMap();
        params.put("appKey", appKey);
        params.put("appValue", sdkKey);
        // checkCode is the MD5 of appKey followed by sdkKey; e.g. keys "a" and "b" hash the string
        // "ab".
        params.put("checkCode", SWUtils.stringToMD5(appKey + sdkKey));
        TaskExecutor.getInstance().execute(new HttpRequest("https://sdk.vendor.example/v1/auth/checkSdk", params, new SdkCheckCallback(listener), true));
    }

    public static void checkSerialNumber(String serialNumber, String machineCode, OnPermissionCheckListener listener) {
        Map<String, String> params = new HashMap();
        params.put("serialNumber", serialNumber);
        params.put("machineCode", machineCode);
        TaskExecutor.getInstance().execute(new HttpRequest("https://sdk.vendor.example/v1/auth/checkSerialNumber", params, new SerialCheckCallback(listener), true));
    }

}
