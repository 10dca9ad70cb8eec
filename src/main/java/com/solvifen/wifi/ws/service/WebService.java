/*
 * Runs the phone's HTTP file server while an activity is bound to it. WebServActivity binds and
 * calls startServer, which either passes new directories to the running WebServer or creates one
 * on Config.PORT. The server field is the only shared state, and every method that reads or writes
 * it is synchronized. Each outcome is sent as a broadcast that only receivers in this package
 * holding WS_RECEIVER get.
 */
package com.solvifen.wifi.ws.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.solvifen.wifi.ws.Constants;
import com.solvifen.wifi.ws.serv.WebServer;
import com.torbelio.voice.ui.Manifest;

import java.io.IOException;

/**
 * Web服务（action org.join.service.WS）：绑定它的页面给出根目录和可读写目录，
 * 服务在 Config.PORT 上开 HTTP 服务，并把状态、上传、删除发成带权限的广播.
 */
public class WebService extends Service {

    /**
     * WebServActivity binds with this action and its own package name, so the service must declare
     * a matching intent filter.
     */
    public static final String ACTION = "org.join.service.WS";

    private final IBinder binder = new LocalBinder();
    /**
     * Null means not running. It is assigned only after start() succeeds, so a failed start leaves
     * it null and the next startServer call tries again.
     */
    private WebServer server;

    public class LocalBinder extends Binder {
        public WebService getService() {
            return WebService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is meant to live through binding, so the system does not recreate it after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * 开始服务；已在运行时只换成新的目录（每次上传后页面都会再绑定一次）.
     */
    public synchronized void startServer(String rootDir, String[] allowedDirs) {
        if (server != null) {
            server.setDirs(rootDir, allowedDirs);
            return;
        }
        // Without mounted external storage, no server is created and only the error broadcast is
        // sent.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            broadcast(new Intent(Constants.ACTION_SERV_ERROR).putExtra(Constants.EXTRA_ERR_CODE,
                    Constants.ERR_STORAGE_UNMOUNTED));
            return;
        }
        WebServer webServer = new WebServer(this, Constants.Config.PORT);
        webServer.setDirs(rootDir, allowedDirs);
        try {
            webServer.start();
        } catch (IOException e) {
            e.printStackTrace();
            broadcast(new Intent(Constants.ACTION_SERV_ERROR).putExtra(Constants.EXTRA_ERR_CODE,
                    Constants.ERR_PORT_IN_USE));
            return;
        }
        server = webServer;
        broadcast(new Intent(Constants.ACTION_SERV_STARTED));
    }

    public synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            broadcast(new Intent(Constants.ACTION_SERV_STOPPED));
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /** 只发给本应用中持有 WS_RECEIVER 权限的接收者 */
    public void broadcast(Intent intent) {
        // Limiting the intent to this package, together with the permission, keeps other apps from
        // receiving status, upload or delete events.
        intent.setPackage(getPackageName());
        sendBroadcast(intent, Manifest.permission.WS_RECEIVER);
    }

    @Override
    public void onDestroy() {
        // Stopping here also sends ACTION_SERV_STOPPED if the system destroys the service while
        // the server is running.
        stopServer();
        super.onDestroy();
    }
}
