/*
 * Checks the home tab's community feed against the fake server run by ServerRule, with users and
 * works made through Seed. setUp creates one author with 13 works and a second user with none.
 * openHome accepts the agreement, then waits until the feed list has items and the hot creator
 * slot names the author. Tests scroll the list, read row texts with Seed.text, and trigger paging
 * through the list's scroll callback. They follow each tap to the activity it starts through
 * Seed.next.
 */
package com.torbelio.voice.ui.community;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.server.ServerRule;
import com.solvifen.base.wegit.PullToRefreshListView;
import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.BannerWebActivity;
import com.torbelio.voice.ui.activity.HomePageAcivity;
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.torbelio.voice.ui.activity.MusicianActivity;
import com.torbelio.voice.ui.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.torbelio.voice.ui.community.Seed.idle;
import static com.torbelio.voice.ui.community.Seed.next;
import static com.torbelio.voice.ui.community.Seed.nextName;
import static com.torbelio.voice.ui.community.Seed.text;
import static com.torbelio.voice.ui.community.Seed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab: banner, hot and new creators, the paged grid of works, and where their taps lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Gives each test a fresh fake server; Seed's helpers and rule.server act on it.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private String ann;
    private String ben;
    private HomePageAcivity home;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Seed.behindLicence();
        ann = Seed.user(rule, "13900000001", "Ann");
        // Thirteen works fill one first page of twelve and leave one over for the second page,
        // which the paging tests rely on.
        for (int i = 0; i < 13; i++) {
            Seed.work(ann, "w" + i);
        }
        // Made after the author and the works, this user is the one the first newest-joined slot
        // is expected to show.
        ben = Seed.user(rule, "13900000002", "Ben");
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomePageAcivity.class).setup().get();
        home.findViewById(R.id.tv_agreement_agree).performClick();
        // The field is assigned inside the condition, so every test afterwards uses the list found
        // once the feed and the hot creator both answered.
        until("home feed", () -> (list = home.findViewById(R.id.success_community_lv)) != null
                && list.getAdapter() != null && list.getAdapter().getCount() > 2
                && "Ann".equals(text(home.findViewById(android.R.id.content), R.id.hot_creator_tv_author_first)));
    }

    /** The row view at a list position, scrolled into sight. */
    private View row(ListView list, int position) {
        // setSelection followed by idling lays the row out. The child index is the position minus
        // the first visible one, because the ListView only holds children for rows on screen.
        list.setSelection(position);
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void feedShowsCreatorsAndPagesTheGridTwoPerRow() {
        openHome();
        View root = home.findViewById(android.R.id.content);
        assertEquals("Ben", text(root, R.id.newest_joined_tv_introduce_first));
        // 12 works of the first page in 6 rows, newest first, between the pull header, the list
        // header and the load footer.
        int headers = list.getHeaderViewsCount();
        // Item count minus headers and footers gives the work rows: 12 works at two per row make
        // 6.
        assertEquals(6, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        View first = row(list, headers);
        // The first row holds w12 and then w11, so the newest work comes first and leads its row.
        assertEquals("w12", text(first, R.id.latest_released_tv_introduce_first));
        assertEquals("w11", text(first, R.id.latest_released_tv_introduce_second));
        assertEquals("Ann", text(first, R.id.latest_released_tv_title_first));

        // Reaching the end loads the next page: the 13th work alone in its row.
        row(list, list.getCount() - 2);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With 13 works the grid needs 7 rows: 6 full ones and w0 alone.
        until("second page", () -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 7);
        View last = row(list, headers + 6);
        assertEquals("w0", text(last, R.id.latest_released_tv_introduce_first));
        // In the odd last row the second slot is hidden with INVISIBLE, so it keeps its space.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.latest_released_btn_second).getVisibility());

        last.findViewById(R.id.latest_released_btn_first).performClick();
        Intent play = next(home);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        MediaPlayBean bean = play.getParcelableExtra("videoDetails");
        // The seeded work w0 must arrive in the player's bean with attach "a-w0.aac" and the
        // author's id.
        assertEquals("a-w0.aac", bean.getAttach());
        assertEquals(ann, bean.getUserId());
    }

    @Test
    public void laterStartShowsTheCachedPageAndStillPagesOnToTheNext() {
        openHome();
        // The condition is always true, so this only waits for the outstanding requests to be
        // answered.
        Seed.untilAnswered("first start", () -> true);
        // The second start shows the cached first page, then the network one replaces it.
        openHome();
        Seed.untilAnswered("second start", () -> true);
        int headers = list.getHeaderViewsCount();
        assertEquals(6, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        row(list, list.getCount() - 2);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until("second page", () -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 7);
        assertEquals("w0", text(row(list, headers + 6), R.id.latest_released_tv_introduce_first));
    }

    @Test
    public void bannerAndCreatorCardsOpenPlayerProfileOrOwnPage() {
        openHome();
        View root = home.findViewById(android.R.id.content);
        ViewPager banner = root.findViewById(R.id.home_banner);
        // The pager only has child views once the banner data has loaded.
        until("banner page", () -> banner.getChildCount() > 0);
        // Discards the latest intent started while opening, so the next read is the one the banner
        // tap starts.
        next(home);
        banner.getChildAt(0).performClick();
        Intent play = next(home);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        // The banner carousel turns on its own; any of its pages plays one of the works.
        assertTrue(((MediaPlayBean) play.getParcelableExtra("videoDetails")).getAttach().matches("a-w\\d+\\.aac"));

        root.findViewById(R.id.newest_joined_rl_first).performClick();
        Intent profile = next(home);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The first newest-joined card opens the profile of ben, passed as "_id".
        assertEquals(ben, profile.getStringExtra("_id"));

        // Once signed in as the author, the hot creator button on the author's own card opens
        // MusicianActivity instead of a profile.
        Seed.login(ann, "Ann");
        root.findViewById(R.id.hot_creator_btn_first).performClick();
        assertEquals(MusicianActivity.class.getName(), nextName(home));
    }

    @Test
    public void creatorSlotsWithoutACreatorOpenNothing() {
        openHome();
        View root = home.findViewById(android.R.id.content);
        // The empty loop drains every started intent, so the null check below only sees what the
        // tap starts.
        while (next(home) != null) {
        }
        // One author and two users: the second hot slot and the third newest slot stay empty.
        root.findViewById(R.id.hot_creator_btn_second).performClick();
        // With only one author, the second hot slot has no creator and its tap starts nothing.
        assertNull(next(home));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.newest_joined_rl_three).getVisibility());
    }

    @Test
    public void userAndWebBannersOpenTheProfileAndThePage() {
        // Registers two banners: one aimed at ben, and one with a web address and the title
        // "News". These come before the works in the carousel.
        rule.server.putBanner(1, ben, null, null);
        rule.server.putBanner(3, "https://pages.example/news", null, "News");
        openHome();
        ViewPager banner = home.findViewById(R.id.home_banner);
        until("banner page", () -> banner.getChildCount() > 0);
        // Jumping to page 0 without animation puts both registered banners among the pager's child
        // views.
        banner.setCurrentItem(0, false);
        next(home);
        // The registered banners come first: pages 0 and 1 are among the pager's children.
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent intent = next(home);
            opened.put(intent.getComponent().getClassName(), intent);
        }
        assertEquals(ben, opened.get(UserDetailActivity.class.getName()).getStringExtra("_id"));
        Intent web = opened.get(BannerWebActivity.class.getName());
        assertEquals("https://pages.example/news", web.getStringExtra("url"));
        assertEquals("News", web.getStringExtra("extra"));
    }
}
