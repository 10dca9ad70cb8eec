/*
 * Checks whether the Wi-Fi web server can be offered: an active network, mounted external storage,
 * and the device's Wi-Fi IPv4 address. It works through the application context and is reached
 * through one lazily created instance.
 */
package com.solvifen.wifi.ws.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.solvifen.alaya.app.SolviFenApplication;

/**
 * Web服务可用性：网络、外部存储、本机局域网地址.
 */
public class CommonUtil {

    private static CommonUtil instance;

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized CommonUtil getSingleton() {
        if (instance == null) {
            instance = new CommonUtil();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SolviFenApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return 本机在 WLAN 上的 IPv4 地址（电脑浏览器访问用），未连 WiFi 时为 null
     */
    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) SolviFenApplication.getAppContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The int holds the first octet in its lowest byte. For example, 0x0101A8C0 becomes
        // 192.168.1.1.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Zero means the Wi-Fi connection has no address yet.
        if (ip == 0) {
            return null;
        }
        // The top byte uses >>> so it is never sign-extended into a negative number.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
}
