/*
 * Receives media-button broadcasts and, on each key release, logs the key code and which transport
 * key it was (next, stop, play, pause or previous), taking no other action. The record service can
 * register it with AudioManager by component name.
 */
package com.solvifen.alaya.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.solvifen.alaya.utils.LogUtils;

public class MusicIntentReceiver  extends BroadcastReceiver {
    private final static String TAG="MusicIntentReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
            KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only ACTION_UP is handled, so a press and release pair logs once; key codes outside
            // the switch are logged by number only.
            if(KeyEvent.ACTION_UP==keyEvent.getAction()){
                int keyCode = keyEvent.getKeyCode();
                LogUtils.e(TAG,"keyCode = "+keyCode);
                switch (keyCode){
                    case KeyEvent.KEYCODE_MEDIA_NEXT: //下一首
                        LogUtils.e(TAG,"下一首");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP://Stop
                        LogUtils.e(TAG,"STOP");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY://PlAY
                        LogUtils.e(TAG,"PLAY");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE://PAUSE
                        LogUtils.e(TAG,"PAUSE");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS://上一首
                        LogUtils.e(TAG,"上一首");
                        break;
                }

            }
        }
    }
}
