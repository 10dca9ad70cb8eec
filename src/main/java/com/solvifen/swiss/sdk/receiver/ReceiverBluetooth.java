/*
 * A broadcast receiver that acts on no intent. destroy unregisters it and clears the stored
 * context, so a second call does nothing.
 */
package com.solvifen.swiss.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth receiver of the older record screens, which only ever release it: destroy
 * unregisters it from the context it was registered with, if any.
 */
public class ReceiverBluetooth extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void destroy() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }
}
