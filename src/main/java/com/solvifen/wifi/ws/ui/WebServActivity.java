/*
 * Base activity that binds WebService and reports whether it can run. doBindService stores the
 * directories and either updates the running server or starts an asynchronous bind.
 * onServiceConnected then starts the server with the stored directories. One receiver, registered
 * for connectivity and media broadcasts, calls onServAvailable or onServUnavailable. Subclasses
 * must call doBindService before any directories exist, and onDestroy undoes both the registration
 * and the binding.
 */
package com.solvifen.wifi.ws.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.solvifen.wifi.ws.service.WebService;

/**
 * 绑定 Web服务的页面：doBindService 给出根目录和可读写目录并开服务，doUnbindService 关服务；
 * 网络或存储变为可用/不可用时回调 onServAvailable/onServUnavailable.
 */
public abstract class WebServActivity extends Activity {

    /**
     * Non-null only between onServiceConnected and an unbind or disconnect. While it is null,
     * doBindService cannot reach the service directly.
     */
    protected WebService webService;
    /**
     * Holds bindService's result, so a second doBindService call made before the connection
     * arrives does not bind twice.
     */
    private boolean isBound = false;
    /**
     * Kept in fields because binding is asynchronous: onServiceConnected reads whatever the most
     * recent doBindService call stored.
     */
    private String rootDir;
    private String[] allowedDirs;

    private final ServiceConnection servConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webService = ((WebService.LocalBinder) service).getService();
            webService.startServer(rootDir, allowedDirs);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webService = null;
        }
    };

    private final BroadcastReceiver availableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's contents are ignored. Both conditions are checked again on every
            // event, so a storage event while offline still reports unavailable.
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                onServAvailable();
            } else {
                onServUnavailable();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same receiver is registered under two filters, and the single unregisterReceiver in
        // onDestroy removes both.
        registerReceiver(availableReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter storage = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        storage.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: data URI, and a filter without this scheme would
        // not match them.
        storage.addDataScheme("file");
        registerReceiver(availableReceiver, storage);
    }

    /** 可重复调用：已绑定时只更新目录 */
    protected void doBindService(String rootDir, String[] allowedDirs) {
        this.rootDir = rootDir;
        this.allowedDirs = allowedDirs;
        // Already connected: the service only swaps the directories of a running server, or starts
        // one if it is stopped.
        if (webService != null) {
            webService.startServer(rootDir, allowedDirs);
        } else if (!isBound) {
            Intent intent = new Intent(WebService.ACTION).setPackage(getPackageName());
            isBound = bindService(intent, servConnection, Context.BIND_AUTO_CREATE);
        }
    }

    protected void doUnbindService() {
        if (isBound) {
            if (webService != null) {
                // The server is stopped before unbinding, so it does not outlive this activity's
                // binding.
                webService.stopServer();
            }
            unbindService(servConnection);
            isBound = false;
            webService = null;
        }
    }

    public abstract void onServAvailable();

    public abstract void onServUnavailable();

    @Override
    protected void onDestroy() {
        unregisterReceiver(availableReceiver);
        doUnbindService();
        super.onDestroy();
    }
}
