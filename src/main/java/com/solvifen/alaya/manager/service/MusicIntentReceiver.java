/*
 * Handles media-button broadcasts. On a key release it logs the key code, and for stop, next,
 * previous, pause or play it also logs which key it was. It takes no other action. Other actions
 * are ignored.
 */
package com.solvifen.alaya.manager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.solvifen.alaya.utils.LogUtils;

public class MusicIntentReceiver extends BroadcastReceiver {

    private static final String TAG = "MusicIntentReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the key-up event is handled, so each press is logged once rather than for both
            // down and up.
            if (KeyEvent.ACTION_UP == event.getAction()) {
                int keyCode = event.getKeyCode();
                LogUtils.e(TAG, "keyCode = " + keyCode);
                // Keys other than these five fall to default and get only the key-code log above.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_STOP:// 耳机 停止
                        LogUtils.e(TAG, "STOP");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:// 耳机 下一首
                        LogUtils.e(TAG, "下一首");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:// 耳机 上一首
                        LogUtils.e(TAG, "上一首");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        LogUtils.e(TAG, "PAUSE");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        LogUtils.e(TAG, "PLAY");
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
