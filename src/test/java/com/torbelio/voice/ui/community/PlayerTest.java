/*
 * Tests the online player screen against the fake server. It opens on ann's work song, signed in
 * as ben. setUp releases the shared player and binds a freshly created MediaPlayerService, so the
 * screen's bindService reaches that instance. open builds MediaPlayActivity with a MediaPlayBean
 * and waits until the introduction is shown and its requests are answered. Tests compare what the
 * screen shows and does with what detail and the other server queries report.
 */
package com.torbelio.voice.ui.community;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvifen.alaya.audio.service.MediaPlayerService;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.server.ServerRule;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.torbelio.voice.ui.community.Seed.ask;
import static com.torbelio.voice.ui.community.Seed.shows;
import static com.torbelio.voice.ui.community.Seed.text;
import static com.torbelio.voice.ui.community.Seed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online player: the work's introduction, the viewer's follow/collect/like, comments, history. */
// A tall screen leaves room for the tabs under the 16:9 video area.
@Config(qualifiers = "w360dp-h1200dp")
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private String ann;
    private String ben;
    private String song;
    private ActivityController<MediaPlayActivity> controller;
    private MediaPlayActivity player;

    @Before
    public void setUp() {
        Seed.behindLicence();
        // The shared player outlives a test; each test starts as a fresh run does, without one.
        MediaPlayerInstance.getInstance().release(true);
        Application app = (Application) Seed.app();
        // The screen binds to this service through the shadow application; onBind is given an
        // empty Intent.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.onBind(new Intent()));
        ann = Seed.user(rule, "13900000011", "Ann");
        // A second work by the same author, made before song, so the other-works list has
        // something to show.
        Seed.work(ann, "other");
        song = Seed.work(ann, "song");
        ben = Seed.user(rule, "13900000012", "Ben");
        // Signing in ben makes follows, collections, likes and history ben's, all on ann's work.
        Seed.login(ben, "Ben");
    }

    private void open() {
        MediaPlayBean bean = new MediaPlayBean();
        bean.setContentId(song);
        bean.setUserId(ann);
        bean.setAttach("a-song.aac");
        // "videoDetails" is the same extra the home feed passes when it starts the player.
        Intent intent = new Intent(Seed.app(), MediaPlayActivity.class).putExtra("videoDetails", bean);
        controller = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
        player = controller.get();
        // The comment list asked for with the detail answers before the test adds to it.
        Seed.untilAnswered("introduction", () -> shows(player.findViewById(R.id.view_page), "about song"));
    }

    /**
     * The work's detail as ben sees it, carrying "play_len" and the "collected" and "liked" flags.
     */
    private JsonObject detail() {
        return ask(rule, "/content/detail", "_id", song, "userId", ben).getAsJsonObject("result");
    }

    @Test
    public void playerCountsThePlayShowsTheWorkAndKeepsTheHistory() {
        open();
        View root = player.findViewById(R.id.view_page);
        assertEquals("song", text(root, R.id.work_title));
        assertEquals("Ann", text(root, R.id.author_name_tv));
        until("other works", () -> shows(root.findViewById(R.id.other_works_listView), "other"));
        // The open work is kept out of its author's other works.
        assertFalse(shows(root.findViewById(R.id.other_works_listView), "song"));
        // Opening the player counts exactly one play on the server.
        assertEquals(1, detail().get("play_len").getAsInt());

        // Stopping and destroying the screen records the work in ben's history.
        controller.pause().stop().destroy();
        until("history", () -> ask(rule, "/user/listHistorys", "userId", ben).getAsJsonArray("result").size() == 1);
    }

    @Test
    public void followCollectAndLikeToggleOnTheServer() {
        open();
        View root = player.findViewById(R.id.view_page);
        // Each tap toggles a state, and its toast names the outcome: the first follows, the second
        // unfollows.
        tap(root, R.id.follow_bt, R.string.introduction_about_success);
        assertEquals(1, ask(rule, "/user/listFollows", "_id", ben).getAsJsonArray("result").size());
        tap(root, R.id.follow_bt, R.string.introduction_canceled_about);
        assertEquals(0, ask(rule, "/user/listFollows", "_id", ben).getAsJsonArray("result").size());

        // Collect and like both turn on, then off, with the detail flags checked after each pair.
        tap(root, R.id.collection_lay, R.string.introduction_already_collection);
        tap(root, R.id.love_loy, R.string.introduction_join_like);
        assertTrue(detail().get("collected").getAsBoolean());
        assertTrue(detail().get("liked").getAsBoolean());
        tap(root, R.id.collection_lay, R.string.introduction_cancelled_collection);
        tap(root, R.id.love_loy, R.string.introduction_canceled_like);
        assertFalse(detail().get("collected").getAsBoolean());
        assertFalse(detail().get("liked").getAsBoolean());
    }

    /** Taps a button and waits for the toast that tells its outcome. */
    private void tap(View root, int button, int toast) {
        root.findViewById(button).performClick();
        String expected = player.getString(toast);
        // String.valueOf turns a missing toast into "null" instead of throwing, so polling just
        // goes on.
        until(expected, () -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void commentsListAndTakeANewCommentAndAReply() {
        // ann writes the first comment; ben then replies to it.
        Seed.login(ann, "Ann");
        open();
        player.findViewById(R.id.comment_bt).performClick();
        // Gives the comment panel time to open before its views are used.
        Seed.idle(300);
        View comments = player.findViewById(R.id.comment_list_view).getRootView();
        EditText input = comments.findViewById(R.id.input_body_et);
        input.setText("nice song");
        comments.findViewById(R.id.release_bt).performClick();
        until("comment stored", () -> ask(rule, "/response/list", "content", song).getAsJsonObject("result")
                .get("count").getAsInt() == 1);
        ListView list = player.findViewById(R.id.comment_list_view);
        until("comment shown", () -> shows(list, "nice song"));

        Seed.login(ben, "Ben");
        // The first comment row sits right after the list's header views.
        View item = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        View reply = item.findViewById(R.id.reply_bt);
        // The reply button gets a down and an up at the same point and time, rather than
        // performClick.
        long now = SystemClock.uptimeMillis();
        reply.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        reply.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        input.setText("thanks");
        comments.findViewById(R.id.release_bt).performClick();
        until("reply stored", () -> ask(rule, "/response/list", "content", song).getAsJsonObject("result")
                .getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("subs").size() == 1);
        JsonObject sub = ask(rule, "/response/list", "content", song).getAsJsonObject("result")
                .getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("subs").get(0).getAsJsonObject();
        assertEquals("thanks", sub.get("body").getAsString());
        // The reply, written by ben, is addressed to ann, the author of the comment it answers.
        assertEquals(ann, sub.getAsJsonObject("to").get("_id").getAsString());
        until("reply shown", () -> shows(list, "thanks"));
        // The original comment stays listed alongside the reply.
        assertTrue(shows(list, "nice song"));
    }
}
