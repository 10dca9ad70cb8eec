/*
 * Keeps at most one receiver per Context in a static map. register replaces any earlier receiver
 * for that context, unregister removes it, and onReceive turns each web-service broadcast into the
 * matching OnWsListener call. Only senders that hold the WS_RECEIVER permission can deliver. The
 * map holds each context until unregister is called, so every register needs a matching
 * unregister.
 */
package com.solvifen.wifi.ws.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.solvifen.wifi.ws.Constants;
import com.torbelio.voice.ui.Manifest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收 Web服务的广播（需权限 WS_RECEIVER）并交给 OnWsListener.
 */
public class WSReceiver extends BroadcastReceiver {

    /**
     * A plain HashMap, so register and unregister must run on one thread.
     */
    private static final Map<Context, WSReceiver> RECEIVERS = new HashMap<Context, WSReceiver>();

    private final OnWsListener listener;

    private WSReceiver(OnWsListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, OnWsListener listener) {
        // Removing any earlier receiver first keeps one listener per context, so no broadcast is
        // delivered twice.
        unregister(context);
        WSReceiver receiver = new WSReceiver(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_SERV_STARTED);
        filter.addAction(Constants.ACTION_SERV_STOPPED);
        filter.addAction(Constants.ACTION_SERV_ERROR);
        filter.addAction(Constants.ACTION_FILE_UPDATE);
        filter.addAction(Constants.ACTION_FILE_UPLOADED);
        filter.addAction(Constants.ACTION_FILE_DELETED);
        // API 33 and later need an export flag when registering a receiver at runtime.
        // NOT_EXPORTED limits delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Manifest.permission.WS_RECEIVER, null,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, Manifest.permission.WS_RECEIVER, null);
        }
        RECEIVERS.put(context, receiver);
    }

    public static void unregister(Context context) {
        WSReceiver receiver = RECEIVERS.remove(context);
        if (receiver != null) {
            // The receiver is unregistered from the same context it was registered with, because
            // that context is the map key.
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constants.ACTION_SERV_STARTED.equals(action)) {
            listener.onStarted();
        } else if (Constants.ACTION_SERV_STOPPED.equals(action)) {
            listener.onStopped();
        } else if (Constants.ACTION_SERV_ERROR.equals(action)) {
            // A missing extra falls back to 0, and errCode 0 matches none of the ERR_ codes.
            listener.onError(intent.getIntExtra(Constants.EXTRA_ERR_CODE, 0));
        } else if (Constants.ACTION_FILE_UPDATE.equals(action)) {
            listener.update(intent.getLongExtra(Constants.EXTRA_BYTES_READ, 0),
                    intent.getLongExtra(Constants.EXTRA_CONTENT_LENGTH, 0), intent.getIntExtra(Constants.EXTRA_ITEM, 0));
        } else if (Constants.ACTION_FILE_UPLOADED.equals(action)) {
            // FILE_UPLOADED and FILE_DELETED must carry a path, because new File(null) throws.
            listener.uploadedFile(new File(intent.getStringExtra(Constants.EXTRA_PATH)));
        } else if (Constants.ACTION_FILE_DELETED.equals(action)) {
            listener.delete(new File(intent.getStringExtra(Constants.EXTRA_PATH)),
                    intent.getStringExtra(Constants.EXTRA_CODE));
        }
    }
}
