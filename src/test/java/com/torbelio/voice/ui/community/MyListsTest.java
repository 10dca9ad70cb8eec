/*
 * Checks the signed-in user's followings, collections and history screens against the fake server.
 * setUp makes three users, gives bob and cat a work each, and signs in ann. Each test seeds the
 * list through the server and opens the screen with open. It then taps a row and checks the
 * started intent, and swipes a row to open and tap its menu. For collections and history it also
 * confirms delete-all in a dialog. Every change is checked both on the server, through size, and
 * in the list.
 */
package com.torbelio.voice.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.server.ServerRule;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MyAttentionActivity;
import com.torbelio.voice.ui.activity.MyCollectActivity;
import com.torbelio.voice.ui.activity.MyHistoryActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.torbelio.voice.ui.community.Seed.ask;
import static com.torbelio.voice.ui.community.Seed.next;
import static com.torbelio.voice.ui.community.Seed.shows;
import static com.torbelio.voice.ui.community.Seed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signed-in user's followings, collections and history: each lists, opens, and swipes or clears away. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private String ann;
    private String bob;
    private String cat;
    private String w1;
    private String w2;

    @Before
    public void setUp() {
        Seed.behindLicence();
        ann = Seed.user(rule, "13900000031", "Ann");
        bob = Seed.user(rule, "13900000032", "Bob");
        cat = Seed.user(rule, "13900000033", "Cat");
        w1 = Seed.work(bob, "first");
        w2 = Seed.work(cat, "second");
        Seed.login(ann, "Ann");
    }

    /**
     * The activity comes back through out, since the return value is the list. Callers need the
     * activity for next and for the delete button.
     */
    private <T extends Activity> ListView open(Class<T> screen, String shown, Activity[] out) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        out[0] = activity;
        View page = activity.findViewById(R.id.my_collect_fl);
        // onCreate and onResume each ask for the list: act only once both answers are in.
        Seed.untilAnswered(shown, () -> shows(page, shown));
        return Seed.find(page, ListView.class);
    }

    /** Swipes a row to the left and taps the first item of the menu it opens. */
    private static void swipeAndTapMenu(ListView list, int position) {
        // The child index is the position minus the first visible one, because only rows on screen
        // have children.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Every touch is at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 300, moves to 200 and 50, up at 50: a 250 px drag to the left. All four events
        // share the time t.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        // Idles a second so the opened menu settles before its first item is tapped.
        Seed.idle(1000);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    private int size(String path, String key) {
        // Returns the length of the "result" array a list endpoint gives for ann. key is the
        // parameter name that endpoint takes for the user.
        return ask(rule, path, key, ann).getAsJsonArray("result").size();
    }

    @Test
    public void followingsOpenAProfileAndSwipeUnfollows() {
        ask(rule, "/user/follow", "from", ann, "to", bob);
        ask(rule, "/user/follow", "from", ann, "to", cat);
        Activity[] screen = new Activity[1];
        ListView list = open(MyAttentionActivity.class, "Bob", screen);
        assertTrue(shows(list, "Cat"));

        // The second row is cat's, followed second, as the profile's "_id" confirms.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent profile = next(screen[0]);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cat, profile.getStringExtra("_id"));

        // Swiping the first row, bob's, unfollows him. The server list drops to one and bob leaves
        // the screen.
        swipeAndTapMenu(list, 0);
        until("unfollowed", () -> size("/user/listFollows", "_id") == 1 && !shows(list, "Bob"));
        assertTrue(shows(list, "Cat"));
    }

    @Test
    public void collectionsOpenThePlayerSwipeCancelsOneAndDeleteClearsAll() {
        // "cancel" false adds a collection. Two are added, w1 then w2.
        ask(rule, "/user/collection", "_id", ann, "contentId", w1, "cancel", "false");
        ask(rule, "/user/collection", "_id", ann, "contentId", w2, "cancel", "false");
        Activity[] screen = new Activity[1];
        ListView list = open(MyCollectActivity.class, "second", screen);

        // The later collection is listed first, so row 1 holds w1, as the bean's content id
        // confirms.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent play = next(screen[0]);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(w1, ((MediaPlayBean) play.getParcelableExtra("videoDetails")).getContentId());

        // Swiping row 0 cancels w2. The top delete button then clears the rest after confirmation.
        swipeAndTapMenu(list, 0);
        until("one cancelled", () -> size("/user/listCollections", "_id") == 1 && !shows(list, "second"));
        screen[0].findViewById(R.id.top_delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        until("all cancelled", () -> size("/user/listCollections", "_id") == 0 && !shows(list, "first"));
    }

    @Test
    public void historyOpensThePlayerSwipeDeletesOneAndDeleteClearsAll() {
        ask(rule, "/user/historySave", "userId", ann, "historyId", w1);
        ask(rule, "/user/historySave", "userId", ann, "historyId", w2);
        Activity[] screen = new Activity[1];
        ListView list = open(MyHistoryActivity.class, "second", screen);

        // History also lists the later entry first: row 0 holds w2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = next(screen[0]);
        assertEquals(w2, ((MediaPlayBean) play.getParcelableExtra("videoDetails")).getContentId());

        swipeAndTapMenu(list, 0);
        until("one deleted", () -> size("/user/listHistorys", "userId") == 1 && !shows(list, "second"));
        screen[0].findViewById(R.id.top_delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        until("all deleted", () -> size("/user/listHistorys", "userId") == 0 && !shows(list, "first"));
    }
}
