/*
 * Runs the welcome screen and the home screen under Robolectric with a ServerRule around each
 * test, building each activity fresh and following the activities it starts through next().
 * Several tests build the same activity more than once and rely on what the first instance stored,
 * such as a finished first run or an accepted agreement, to change how the next one behaves.
 * Idling the main looper advances the timed steps on the welcome screen, and assertCursor checks
 * which tab marker shows.
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvifen.alaya.server.ServerRule;
import com.torbelio.voice.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screen and the home screen, as the launcher reaches them. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * A JUnit rule applied around every test in this class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Advances the paused main looper's clock, running the tasks due within that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the class name of the next started activity, discarding intents with no component
     * along the way; it returns null once the queue is empty. Each call consumes what it reads.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunPlaysTheIntroWithSkipThenLaterRunsGoStraightHome() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After 1250 ms on the first run the skip button shows and nothing has been started yet.
        idle(1250);
        View skip = first.findViewById(R.id.skip_bt);
        assertTrue(skip.isShown());
        assertNull(next(first));
        skip.performClick();
        idle(100);
        // Skip starts the home screen and finishes the welcome screen.
        assertEquals(HomePageAcivity.class.getName(), next(first));
        assertTrue(first.isFinishing());

        // The second welcome screen sees the first run as done: no skip button, and the home
        // screen starts on its own 100 ms later.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(1250);
        assertFalse(later.findViewById(R.id.skip_bt).isShown());
        idle(100);
        assertEquals(HomePageAcivity.class.getName(), next(later));
    }

    @Test
    public void agreementOverlayStaysUntilAgreed() {
        HomePageAcivity home = Robolectric.buildActivity(HomePageAcivity.class).setup().get();
        assertTrue(home.findViewById(R.id.ll_agreement).isShown());
        home.findViewById(R.id.tv_agreement_not_agree).performClick();
        // Refusing closes the home screen, and the refusal is not remembered, so the next one
        // shows the overlay again.
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(HomePageAcivity.class).setup().get();
        assertTrue(home.findViewById(R.id.ll_agreement).isShown());
        home.findViewById(R.id.tv_agreement_agree).performClick();
        assertFalse(home.findViewById(R.id.ll_agreement).isShown());

        // Agreeing is remembered, so a new home screen opens without the overlay.
        home = Robolectric.buildActivity(HomePageAcivity.class).setup().get();
        assertFalse(home.findViewById(R.id.ll_agreement).isShown());
    }

    @Test
    public void tabsSwitchWithTheirCursorsAndTheRecordMenuOpensTheRecorders() {
        ActivityController<HomePageAcivity> controller = Robolectric.buildActivity(HomePageAcivity.class).setup();
        HomePageAcivity home = controller.get();
        // Agrees first so the overlay does not cover the tabs.
        home.findViewById(R.id.tv_agreement_agree).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // The home screen opens on the middle page, index 1; mine leads to 0, search to 2 and
        // community back to 1.
        assertEquals(1, pager.getCurrentItem());
        assertCursor(home, R.id.cursor_1);

        home.findViewById(R.id.home_page_iv_mine).performClick();
        idle(100);
        assertEquals(0, pager.getCurrentItem());
        assertCursor(home, R.id.cursor_0);
        home.findViewById(R.id.home_page_iv_search).performClick();
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        assertCursor(home, R.id.cursor_2);
        home.findViewById(R.id.home_page_iv_community).performClick();
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        assertCursor(home, R.id.cursor_1);

        // Drains any activity started earlier, so the next two reads see only the record menu's
        // launches.
        next(home);
        home.findViewById(R.id.action_audio).performClick();
        assertEquals(ActRecordAudio.class.getName(), next(home));
        home.findViewById(R.id.action_video).performClick();
        assertEquals(RecordVideoActivity.class.getName(), next(home));
    }

    /**
     * Exactly the given cursor is VISIBLE and the other two are INVISIBLE, not GONE.
     */
    private static void assertCursor(Activity home, int shown) {
        for (int id : new int[]{R.id.cursor_0, R.id.cursor_1, R.id.cursor_2}) {
            assertEquals(id == shown ? View.VISIBLE : View.INVISIBLE, home.findViewById(id).getVisibility());
        }
    }
}
