/*
 * Drives the share dialog as a user would. It builds the dialog for a filled-in share bean, taps
 * the WeChat platform icon, and reads the chooser intent Robolectric records as started. Along the
 * way it checks that the listener's pause callback fires exactly once.
 */
package com.solvifen.alaya.media.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solvifen.alaya.bean.SharePlatformBean;
import com.solvifen.base.api.ApiApplication;
import com.torbelio.voice.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a work: a platform icon of the share sheet pauses playback and hands the work's title,
 * text and link to the system share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiApplication.class)
public class ShareDialogTest {

    @Test
    public void platformIconSendsTextAndLink() {
        // A bare activity with setup() run is enough to host the dialog and record started
        // intents.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePlatformBean bean = new SharePlatformBean();
        bean.setContext(activity);
        bean.setTitle("My song");
        bean.setText("Listen to my song");
        bean.setContentUrl("https://media.example/weixin/index.html?resourceId=1&userId=2");
        // A one-element array so the anonymous listener can count pause calls while the test still
        // reads the count.
        final int[] paused = {0};
        new ShareDialog(activity, bean, new ShareDialog.ShareDialogListener() {
            public void onComplete() { }
            public void onCancel() { }
            public void cancel() { }
            public void pause() { paused[0]++; }
        }).builder().show();

        // The dialog is reached through ShadowDialog because show() gives no handle to the shown
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_platform_wechat_iv).performClick();

        // Only the first intent started by the click is read; a chooser is expected to wrap the
        // real send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped ACTION_SEND intent travels as the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My song", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text only has to begin with the bean's text and contain the link, so any separator
        // between them is allowed.
        assertTrue(text, text.startsWith("Listen to my song"));
        assertTrue(text, text.contains(bean.getContentUrl()));
        // Exactly one pause, so the click must not pause twice.
        assertEquals(1, paused[0]);
    }
}
