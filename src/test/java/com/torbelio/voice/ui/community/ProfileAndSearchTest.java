/*
 * Runs the profile and search screens against the server behind ServerRule. setUp seeds two users
 * and two works by the first user; each test logs in, builds an activity and waits with until for
 * the server's answers to reach the views. It then checks the text shown, counts read straight
 * from the server with ask, and the intent started next. One test holds the server's monitor to
 * delay an answer until the screen is destroyed.
 */
package com.torbelio.voice.ui.community;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.alaya.server.ServerRule;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.HomePageAcivity;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MusicianActivity;
import com.torbelio.voice.ui.activity.PerfectInfoSubActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.torbelio.voice.ui.community.Seed.ask;
import static com.torbelio.voice.ui.community.Seed.next;
import static com.torbelio.voice.ui.community.Seed.shows;
import static com.torbelio.voice.ui.community.Seed.text;
import static com.torbelio.voice.ui.community.Seed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles (another user's and one's own) and the search tab with its history and results. */
// A tall screen gives the results room beside the history list.
@Config(qualifiers = "w360dp-h1200dp")
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSearchTest {
    /**
     * Public, as JUnit requires of a rule field; the helpers and the monitor test reach the server
     * through it.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Ids returned by the seeding helper, used as intent extras and compared with results.
     */
    private String ann;
    private String ben;
    private String song;

    @Before
    public void setUp() {
        Seed.behindLicence();
        ann = Seed.user(rule, "13900000041", "Ann");
        ben = Seed.user(rule, "13900000042", "Ben");
        // Two works let the page be checked for both; only the later one's id is kept, as the one
        // tapping opens.
        Seed.work(ann, "tune");
        song = Seed.work(ann, "song");
    }

    /**
     * Asks the server itself for the first user's fans_len, so the follow toggle is checked where
     * it is stored.
     */
    private int fans() {
        return ask(rule, "/user/detail", "_id", ann).getAsJsonObject("result").get("fans_len").getAsInt();
    }

    @Test
    public void profileShowsTheUserAndWorksAndFollowToggles() {
        // Logged in as the second user, viewing the first user's profile.
        Seed.login(ben, "Ben");
        Intent intent = new Intent(Seed.app(), UserDetailActivity.class).putExtra("_id", ann);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        View root = profile.findViewById(android.R.id.content);
        until("profile", () -> "Ann".equals(text(root, R.id.musician_tv_name)) && shows(root, "song"));
        assertTrue(shows(root, "tune"));
        String follow = profile.getString(R.string.introduction_follow);
        assertEquals(follow, text(root, R.id.add_following));

        root.findViewById(R.id.add_following).performClick();
        until("followed", () -> profile.getString(R.string.introduction_following).equals(text(root, R.id.add_following)));
        // Each toggle changes the server's fan count, from 0 to 1 and back to 0.
        assertEquals(1, fans());
        root.findViewById(R.id.add_following).performClick();
        until("unfollowed", () -> follow.equals(text(root, R.id.add_following)));
        assertEquals(0, fans());

        ListView works = profile.findViewById(R.id.muician_rv_articles);
        works.performItemClick(works.getChildAt(0), 0, 0);
        // Row 0 must hold the later-seeded work, since its id is what the play intent carries.
        assertEquals(song, ((MediaPlayBean) next(profile).getParcelableExtra("videoDetails")).getContentId());
    }

    @Test
    public void ownPageShowsOwnWorksAndOpensTheEditor() {
        Seed.login(ann, "Ann");
        MusicianActivity own = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        View root = own.findViewById(android.R.id.content);
        until("own page", () -> "Ann".equals(text(root, R.id.musician_tv_name)) && shows(root, "song"));
        root.findViewById(R.id.musician_iv_edit).performClick();
        Intent edit = next(own);
        assertEquals(PerfectInfoSubActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the user's own bean as a serializable extra.
        assertEquals(ann, ((UserRequstBean) edit.getSerializableExtra("resultBean")).get_id());
    }

    /** Opens the search tab and taps into its field (Robolectric keeps the focused view on its shadow). */
    private static EditText searchField(HomePageAcivity home) {
        // The agreement is accepted first, then the search tab is opened and given 100 ms to lay
        // out.
        home.findViewById(R.id.tv_agreement_agree).performClick();
        home.findViewById(R.id.home_page_iv_search).performClick();
        Seed.idle(100);
        EditText field = home.findViewById(R.id.et_search);
        field.requestFocus();
        shadowOf(home).setCurrentFocus(field);
        return field;
    }

    @Test
    public void searchKeepsHistoryAndOpensWorksAndCreators() {
        HomePageAcivity home = Robolectric.buildActivity(HomePageAcivity.class).setup().get();
        EditText field = searchField(home);
        View search = field.getRootView();
        field.setText("Ann");
        // Enter submits the typed word as a search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until("results", () -> search.findViewById(R.id.search_result_tv_creators) != null);
        // The creators tab shows the user list; its first row opens that user's profile.
        search.findViewById(R.id.search_result_tv_creators).performClick();
        Seed.idle(100);
        ListView creators = search.findViewById(R.id.result_lv_creators);
        creators.performItemClick(creators.getChildAt(0), 0, 0);
        Intent profile = next(home);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann, profile.getStringExtra("_id"));

        // The typed word is kept: emptying the field shows it, and tapping it searches again.
        field.setText("");
        ListView history = search.findViewById(R.id.listView);
        until("history", () -> shows(history, "Ann"));
        field.setText("son");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The list is looked up again on each check because it may only appear once the results
        // arrive.
        until("works found", () -> shows(search.findViewById(R.id.result_lv_artcles), "song"));
        ListView articles = search.findViewById(R.id.result_lv_artcles);
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Intent play = next(home);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(song, ((MediaPlayBean) play.getParcelableExtra("videoDetails")).getContentId());

        field.setText("");
        until("both kept", () -> shows(history, "son") && shows(history, "Ann"));
        // Row 1 holds the earlier word, so the newest search is listed first; tapping it refills
        // the field and searches again.
        history.performItemClick(history.getChildAt(1), 1, 0);
        assertEquals("Ann", field.getText().toString());
        until("searched again", () -> search.findViewById(R.id.search_fl).isShown());
    }

    @Test
    public void leavingTheSearchBeforeItsAnswerCrashesNothing() {
        ActivityController<HomePageAcivity> controller = Robolectric.buildActivity(HomePageAcivity.class).setup();
        EditText field = searchField(controller.get());
        field.setText("Ann");
        // The server answers only once the screen is gone.
        synchronized (rule.server) {
            // Holding the server's monitor keeps it from answering while the screen is paused,
            // stopped and destroyed.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            controller.pause().stop().destroy();
        }
        // Waits for the delayed answer after the monitor is released; the condition is always
        // true, so the test passes as long as nothing throws.
        Seed.untilAnswered("answer", () -> true);
    }
}
