/*
 * Exercises screens reached from the Mine tab under Robolectric. It covers feedback checked
 * against what the ServerRule's server recorded, the now-playing shortcut in the title bar, and a
 * media player that outlives the FAQ screen. It also covers the instructions page's title bar,
 * device broadcasts handled by whichever screen is open, and the tag editor on the release screen.
 * idle advances the main looper's clock by 100 ms so posted and delayed work runs. next skips
 * started intents that name no component. Tests that wait for the server loop on idle with a
 * real-time limit, because the answer arrives asynchronously.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.ReleaseInformationBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.tag.TagCloudLinkView;
import com.torbelio.voice.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Pages reached from the Mine tab, the device events every screen takes, and the tag editor. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static void idle() {
        // idleFor moves the looper's clock forward and runs everything due within those 100 ms; it
        // does not wait real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Implicit intents have no component and are skipped. The result is the first explicit
        // screen, or null once the queue is empty.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void feedbackIsSentWithTheDeviceAndBlankTextIsRefused() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.feed_back_et);
        // Whitespace-only text counts as blank. The screen refuses it with a toast and sends
        // nothing, as the empty advice list shows.
        text.setText("   ");
        activity.findViewById(R.id.submit_bt).performClick();
        assertEquals(activity.getString(R.string.feed_back_input_be_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.advice().isEmpty());

        text.setText("The meter lags");
        activity.findViewById(R.id.submit_bt).performClick();
        // The screen finishes once the server has answered. Idling in a loop with a 10 s real-time
        // limit lets that answer's callback run on the main looper.
        for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(activity.getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
        // The server records each submission as a map of fields: "content" carries the typed text
        // and "os" starts with "Android ".
        assertEquals("The meter lags", server.server.advice().get(0).get("content"));
        assertTrue(server.server.advice().get(0).get("os").startsWith("Android "));
    }

    @Test
    public void nowPlayingShortcutOpensThePlayerOnceSomethingPlayed() {
        ActFaq faq = Robolectric.buildActivity(ActFaq.class).setup().get();
        assertEquals(faq.getString(R.string.faq), ((TextView) faq.findViewById(R.id.title_ecenter_tv)).getText());
        // Nothing has been played yet, so the shortcut is hidden.
        assertFalse(faq.findViewById(R.id.top_play_bt).isShown());

        // Saving a content id and its media URL makes the shortcut appear on screens built
        // afterwards, which is why both pages are built after this call.
        MediaSetUtil.saveMediaValue(faq, "c1", server.base + "/upload/c1.aac");
        for (Class<? extends Activity> type : new Class[]{ActFaq.class, FeedBackActivity.class}) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            View play = page.findViewById(R.id.top_play_bt);
            assertTrue(play.isShown());
            play.performClick();
            // The shortcut starts MediaPlayActivity with a MediaPlayBean under "videoDetails"
            // holding the saved id and URL.
            Intent player = next(page);
            assertEquals(MediaPlayActivity.class.getName(), player.getComponent().getClassName());
            MediaPlayBean bean = player.getParcelableExtra("videoDetails");
            assertEquals("c1", bean.getContentId());
            assertEquals(server.base + "/upload/c1.aac", bean.getAttach());
            // top_rl_btn is the title bar's back control and finishes the page.
            page.findViewById(R.id.top_rl_btn).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void aPlayEndingAfterTheFaqClosedDoesNotCrash() {
        // Takes the FAQ screen through its whole lifecycle, so the clip below ends while that
        // screen is already destroyed. The test passes if that end raises no exception.
        Robolectric.buildActivity(ActFaq.class).setup().pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        Uri clip = Uri.parse("file:///sdcard/short.aac");
        // ShadowMediaPlayer needs media info for a data source before it can prepare. Here the
        // clip lasts 300 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(300, 0));
        MediaPlayerInstance player = MediaPlayerInstance.getInstance();
        // MediaPlayerInstance is a shared singleton, so any playback left by an earlier test is
        // stopped before new data is set.
        player.stopPlayback();
        player.initData(app, clip);
        idle();
        player.start();
        // One second of looper time is well past the 300 ms clip, so playback has completed by the
        // check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isPlaying());
        // Stops the shared instance again so later tests find it idle.
        player.stopPlayback();
    }

    @Test
    public void instructionsPageOffersNoSecondButtonInEnglish() {
        AlayaInstructionsActivity page = Robolectric.buildActivity(AlayaInstructionsActivity.class).setup().get();
        assertEquals(page.getString(R.string.conn_device_holographic),
                ((TextView) page.findViewById(R.id.title_center_tv)).getText());
        // In the default locale the right-hand title button is hidden; the left one finishes the
        // page.
        assertFalse(page.findViewById(R.id.top_right_bt).isShown());
        page.findViewById(R.id.top_left_bt).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceEventsReachTheScreenInFront() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The battery action shows a prompt with one button on the screen in front.
        activity.sendBroadcast(new Intent("action_battery_modify_alaya"));
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.str_tip_battary),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        // cancel_btn is the prompt's only button, labelled with the "know" text, and clicking it
        // dismisses the dialog.
        Button know = prompt.findViewById(R.id.cancel_btn);
        assertEquals(activity.getString(R.string.str_dialog_know), know.getText().toString());
        know.performClick();
        assertFalse(prompt.isShowing());

        // The device's record button opens the recorder, which starts at once.
        activity.sendBroadcast(new Intent("action_command_bulet_alaya"));
        idle();
        Intent recorder = next(activity);
        assertEquals(ActRecordAudio.class.getName(), recorder.getComponent().getClassName());
        assertTrue(recorder.getBooleanExtra("auto_record", false));

        // A device-change broadcast carries the new name in "device_name", and the screen stores
        // it in its deviceName field.
        activity.sendBroadcast(new Intent("action_modify_device_alaya").putExtra("device_name", "Sabine MIKE"));
        idle();
        assertEquals("Sabine MIKE", activity.deviceName);
    }

    @Test
    public void tagEditorAddsUpToFiveTagsAndDeletesThem() {
        ReleaseInformationBean release = new ReleaseInformationBean();
        // The release screen reads the file path and category from the bean passed under
        // "key_obj". The file itself is never written here.
        release.setFilePath(RuntimeEnvironment.getApplication().getCacheDir() + "/work.aac");
        release.setCategory(2);
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a created MediaPlayerService, so a bindService to that component
        // by the release screen receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                Robolectric.buildService(MediaPlayerService.class).create().get().onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(ReleaseFileActivity.class,
                new Intent().putExtra("key_obj", release)).setup().get();
        idle();
        TagCloudLinkView cloud = activity.findViewById(R.id.tag_cloud_link_view);
        // Each pass opens the input dialog, types tag1 to tag5 in turn and confirms, and the tag
        // list grows by one each time.
        for (int i = 1; i <= 5; i++) {
            cloud.findViewById(R.id.add_label_bt).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.input_body_et)).setText("tag" + i);
            input.findViewById(R.id.confirm_bt).performClick();
            assertEquals(i, cloud.getTags().size());
        }
        Button add = cloud.findViewById(R.id.add_label_bt);
        // At five tags the add button's label shows the count 5. A further tap opens no dialog, so
        // the number of shown dialogs stays the same.
        assertTrue(add.getText().toString().contains("5"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        add.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Deleting the view at child index 2 removes tag2. That leaves tag1, tag3, tag4 and tag5,
        // so index 1 of the tag list now holds tag3.
        ViewGroup second = (ViewGroup) cloud.getChildAt(2);
        second.findViewById(R.id.delete_label_iv).performClick();
        assertEquals(4, cloud.getTags().size());
        assertEquals("tag3", cloud.getTags().get(1).getText());
    }
}
