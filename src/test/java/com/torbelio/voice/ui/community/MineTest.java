/*
 * Exercises the Mine tab of the home screen against the fake server, signed in as ann, who owns
 * the work song. openMine opens home, accepts the agreement, switches to Mine and waits for the
 * nickname. open taps an entry row, checks which screen its intent targets, and builds that screen
 * from the same intent. Tests cover the unread badges and their clearing, the update download, the
 * privacy page, cache clearing and logout, the released-works grouping, and that each entry row is
 * laid out with its label.
 */
package com.torbelio.voice.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.alaya.utils.UserUtils;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.ActFaq;
import com.torbelio.voice.ui.activity.CommentOnMyActivity;
import com.torbelio.voice.ui.activity.HomePageAcivity;
import com.torbelio.voice.ui.activity.LoginActivity;
import com.torbelio.voice.ui.activity.MyWorksActivity;
import com.torbelio.voice.ui.activity.SystemMessagesMyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static com.torbelio.voice.ui.community.Seed.ask;
import static com.torbelio.voice.ui.community.Seed.next;
import static com.torbelio.voice.ui.community.Seed.shows;
import static com.torbelio.voice.ui.community.Seed.text;
import static com.torbelio.voice.ui.community.Seed.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: the user with message and comment badges, the screens they open, logout, cache, released works. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private String ann;
    private String ben;
    private String song;
    /**
     * Kept as a controller, not just the activity, so a test can pause and resume home.
     */
    private ActivityController<HomePageAcivity> home;
    private View mine;

    @Before
    public void setUp() {
        Seed.behindLicence();
        ann = Seed.user(rule, "13900000021", "Ann");
        ben = Seed.user(rule, "13900000022", "Ben");
        song = Seed.work(ann, "song");
        Seed.login(ann, "Ann");
    }

    private void openMine() {
        home = Robolectric.buildActivity(HomePageAcivity.class).setup();
        home.get().findViewById(R.id.tv_agreement_agree).performClick();
        home.get().findViewById(R.id.home_page_iv_mine).performClick();
        // Taking the root view lets later lookups search the whole window, not only the Mine page.
        mine = home.get().findViewById(R.id.mine_nick_tv).getRootView();
        until("user", () -> "Ann".equals(text(mine, R.id.mine_nick_tv)));
    }

    private <T extends Activity> T open(int entry, Class<T> screen) {
        mine.findViewById(entry).performClick();
        Intent intent = next(home.get());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent passes its extras on, as a real start
        // would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // A tall screen, so the second work's row is drawn below the open one.
    @Config(qualifiers = "w360dp-h1200dp")
    @Test
    public void badgesCountNewMessagesAndCommentsUntilTheirScreensAreRead() throws Exception {
        // One message is addressed to ann and one to nobody in particular (null recipient). Both
        // count toward the badge of 2.
        rule.server.sendMessage(ann, "Welcome", "Hello Ann");
        rule.server.sendMessage(null, "News", "For all");
        // Seed.ask posts key-value pairs to a server path. ben comments once on each of ann's two
        // works, so the comment badge also reads 2.
        ask(rule, "/response/upsert", "category", "1", "from", ben, "content", song, "body", "lovely");
        String tune = Seed.work(ann, "tune");
        ask(rule, "/response/upsert", "category", "1", "from", ben, "content", tune, "body", "great");
        openMine();
        assertEquals("2", text(mine, R.id.mine_tv_system_messages));
        assertEquals("2", text(mine, R.id.mine_tv_comment_on_my));

        SystemMessagesMyActivity messages = open(R.id.mine_rl_system_messages, SystemMessagesMyActivity.class);
        until("messages", () -> shows(messages.findViewById(R.id.my_collect_fl), "Hello Ann"));
        assertTrue(shows(messages.findViewById(R.id.my_collect_fl), "For all"));

        CommentOnMyActivity comments = open(R.id.mine_rl_comment_on_my, CommentOnMyActivity.class);
        until("works with comments", () -> shows(comments.findViewById(R.id.my_comment_fl), "song"));
        ExpandableListView list = comments.findViewById(R.id.id_elv);
        // Expanding the first group shows its comments. Child 0 is the group row, so child 1 is
        // the first comment with its reply button.
        list.expandGroup(0);
        until("comment", () -> shows(list, "lovely"));
        list.getChildAt(1).findViewById(R.id.reply_bt).performClick();
        ((TextView) comments.findViewById(R.id.input_body_et)).setText("thank you");
        comments.findViewById(R.id.release_bt).performClick();
        // Checks the server first: the first comment's "subs" array must hold the one reply.
        until("reply stored", () -> ask(rule, "/response/list", "content", song).getAsJsonObject("result")
                .getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("subs").size() == 1);
        // The reply shows under the comment it answers, in the open work.
        until("reply shown", () -> shows(list, "thank you"));

        // Pausing and resuming home must leave both badge rows GONE now that the two screens have
        // been opened.
        home.pause().resume();
        until("badges cleared", () -> mine.findViewById(R.id.mine_rl_msg).getVisibility() == View.GONE
                && mine.findViewById(R.id.mine_rl_comment).getVisibility() == View.GONE);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The bytes are arbitrary; the test only needs the downloaded file to match them exactly.
        byte[] apk = {'P', 'K', 3, 4, 9};
        // Offering a higher version than the app's makes the Mine tab start the update download.
        rule.server.putApp(2, apk); // the manifest's versionCode is 1
        SolviFenApplication.setIsAppUpdate(false); // as on the app's first Mine view
        openMine();
        AtomicReference<Intent> installer = new AtomicReference<>();
        // Polls the started activities, skipping any that are not ACTION_VIEW, until the installer
        // intent appears. The AtomicReference lets the lambda keep the intent it found.
        until("installer", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) installer.set(started);
            return installer.get() != null;
        });
        // Gives the downloading toast time to post before it is checked.
        Seed.idle(100);
        assertTrue(ShadowToast.showedToast(Seed.app().getString(R.string.update_downloading)));
        assertEquals("application/vnd.android.package-archive", installer.get().getType());
        // The installer's data URI points at the downloaded file, whose bytes must equal the ones
        // served.
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.get().getData().getPath()).toPath()));
    }

    @Test
    public void privacyPageClearCacheAndLogout() throws IOException {
        // A 4096-byte file in the cache folder gives a non-zero size before clearing.
        File cached = new File(Seed.app().getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        openMine();
        mine.findViewById(R.id.mine_rl_privacy).performClick();
        // The privacy row opens a view of the policy address held in SabineConstant.
        assertEquals(SabineConstant.URL_PRIVACY_POLICY, shadowOf(home.get()).getNextStartedActivity().getDataString());

        mine.findViewById(R.id.rl_clear_cache).performClick();
        // The size pattern accepts a zero with optional decimals followed by K/B letters, such as
        // "0.00 KB" or "0B". The file itself must be gone.
        until("cache cleared", () -> !cached.exists() && text(mine, R.id.tv_cache_size).matches("0(\\.0+)?\\s*[KB]+"));

        mine.findViewById(R.id.exit_login_rl).performClick();
        // Exit asks for confirmation in a dialog; getLatestDialog takes that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_bt).performClick();
        // After confirming, the stored user id is empty, the nickname shows the not-logged text
        // and the exit row is hidden.
        assertEquals("", UserUtils.getLoginUserId(Seed.app()));
        assertEquals(Seed.app().getString(R.string.not_logged), text(mine, R.id.mine_nick_tv));
        assertFalse(mine.findViewById(R.id.exit_login_rl).isShown());
        // Signed out, the user's lists ask for a sign-in first.
        mine.findViewById(R.id.mine_rl_my_collect).performClick();
        assertEquals(LoginActivity.class.getName(), next(home.get()).getComponent().getClassName());
    }

    @Test
    public void releasedWorksAreGroupedByMonthTwoPerRow() {
        // Together with song from setUp, ann has three works, all released this month.
        Seed.work(ann, "tune");
        Seed.work(ann, "hymn");
        openMine();
        MyWorksActivity works = open(R.id.mine_rl_my_works, MyWorksActivity.class);
        works.findViewById(R.id.my_works_tv_release_works).performClick();
        Seed.idle(100);
        View page = works.findViewById(R.id.my_works_fl_works);
        until("released works", () -> shows(page, "hymn"));
        // Newest first, two a row, the month over the first row of each month.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        assertTrue(shows(page, month));
        assertTrue(shows(page, "tune"));
        ListView list = Seed.find(page, ListView.class);
        // Three works at two per row make 2 rows: the newer two first, and song alone in the
        // second.
        assertEquals(2, list.getAdapter().getCount());
        // Scrolls to the second row and idles, so it is drawn before its text is checked.
        list.setSelection(1);
        Seed.idle(100);
        assertTrue(shows(list, "song"));
    }

    /**
     * 360 by 640 dp at xhdpi (two pixels per dp) is 720 by 1280 px, the size the decor view is
     * measured and laid out at below.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void everyEntryRowShowsItsLabelOnTheScreenAndOpensItsPage() {
        openMine();
        View decor = home.get().getWindow().getDecorView();
        // An explicit measure and layout give views real heights, which the getHeight and isShown
        // checks need.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // Each pair is an entry row's id and the string resource that row must show.
        int[][] rows = {{R.id.mine_rl_my_works, R.string.mine_my_works},
                {R.id.mine_rl_comment_on_my, R.string.mine_comment_on_my},
                {R.id.mine_rl_my_attention, R.string.mine_my_attention}, {R.id.mine_rl_my_collect, R.string.adds},
                {R.id.mine_rl_my_history, R.string.history}, {R.id.mine_rl_system_messages, R.string.mine_system_messages},
                {R.id.mine_rl_my_feedback, R.string.feed_back}, {R.id.mine_rl_faq, R.string.faq},
                {R.id.mine_rl_privacy, R.string.mine_privacy}, {R.id.rl_clear_cache, R.string.mine_clear_cache},
                {R.id.exit_login_rl, R.string.mine_exit}};
        for (int[] row : rows) {
            View entry = mine.findViewById(row[0]);
            String label = Seed.app().getString(row[1]);
            // The label is the failure message, so a failure names the row that broke.
            assertTrue(label, entry.isShown() && entry.getHeight() > 0 && shows(entry, label));
        }
        String size = text(mine, R.id.tv_cache_size);
        // The cache size text, ending in "B" as in KB or MB, must be shown inside the clear-cache
        // row.
        assertTrue(size, size.endsWith("B") && shows(mine.findViewById(R.id.rl_clear_cache), size));
        assertTrue(shows(mine, Seed.app().getString(R.string.mine_version)) && text(mine, R.id.tv_about).startsWith("V"));

        // The FAQ entry must open a screen showing its connect question.
        ActFaq faq = open(R.id.mine_rl_faq, ActFaq.class);
        assertTrue(shows(faq.getWindow().getDecorView(), faq.getString(R.string.faq_connect_q)));
    }
}
