/*
 * Drives three list widgets under Robolectric with real touch events: the swipe-menu list with a
 * pull header, the menu list without a header, and the pull-to-refresh list with bottom loading.
 * Every test fills its list through show, which lays it out on the activity, and then either sends
 * touches through dispatchTouchEvent or calls the scroll callback directly. The listeners write to
 * events, which the asserts compare in order. JUnit makes a new instance for each test, so events
 * and the activity are never shared between tests.
 */
package com.solvifen.base.wegit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuPullToRefreshListView;
import com.solvifen.base.defaultinterface.OnLoadListener;
import com.solvifen.base.defaultinterface.OnRefreshListener;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenu;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuCreator;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuItem;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeListTest {

    private final List<String> events = new ArrayList<String>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Three rows are set; idling the main looper runs layout, so that getChildAt returns rows
     * afterwards.
     */
    private void show(ListView list) {
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b", "c"))));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are the same and metaState is 0; this is enough for the list's
     * gesture handling.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void idle() {
        // Advances the main looper by 1000 ms so that scroll animations finish before the asserts
        // read scroll positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** FragLocalWork: one pull header, so data row 0 is list row 1; a swipe opens its menu and the
     * menu reports the data position with the item's index. */
    @Test
    public void swipeOpensMenuWhoseClicksReportDataPositions() {
        // Child 0 is the pull header, so child 1 is the row for data position 0.
        SwipePullToRefreshListView list = new SwipePullToRefreshListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"send", "delete"}) {
                    SwipeMenuItem item = new SwipeMenuItem(activity);
                    item.setTitle(title);
                    // Two items of 100 each make a menu 200 wide.
                    item.setWidth(100);
                    item.setBackground(new ColorDrawable(0xFFF93F25));
                    menu.addMenuItem(item);
                }
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                events.add(position + ":" + index);
                // Returns false; the row is expected to scroll back to 0 after the click.
                return false;
            }
        });
        show(list);
        assertEquals(1, list.getHeaderViewsCount());
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        // A left drag of 250 (300 to 50) is wider than the 200-wide menu, so the row opens fully
        // and its scroll is capped at 200.
        touch(list, MotionEvent.ACTION_MOVE, 50, y);
        touch(list, MotionEvent.ACTION_UP, 50, y);
        idle();
        assertEquals(200, row.getScrollX());

        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("0:1"), events);
        assertEquals(0, row.getScrollX());
    }

    /** My* screens index their data with the item-click position: that list has no header. */
    @Test
    public void swipeMenuPullToRefreshListHasNoHeader() {
        SwipeMenuPullToRefreshListView list = new SwipeMenuPullToRefreshListView(activity);
        show(list);
        // With no header, position 0 is the first data item, so item-click positions index the
        // data directly.
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals("a", list.getItemAtPosition(0));
    }

    @Test
    public void pullDownRefreshesAndBottomLoadsUntilFull() {
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        list.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                events.add("load");
            }
        });
        show(list);
        touch(list, MotionEvent.ACTION_DOWN, 100, 10);
        // A downward drag of 590 px, released at y 600, starts the refresh when the finger lifts.
        touch(list, MotionEvent.ACTION_MOVE, 100, 300);
        touch(list, MotionEvent.ACTION_MOVE, 100, 600);
        touch(list, MotionEvent.ACTION_UP, 100, 600);
        assertEquals(Arrays.asList("refresh"), events);
        // Ends the refresh so that the list can start a load.
        list.onRefreshComplete();

        // All three rows fit on screen, so going idle counts as reaching the bottom and fires one
        // load.
        list.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("refresh", "load"), events);
        list.onLoadComplete();
        // Once the list is marked full, reaching the bottom while idle fires no more loads.
        list.setLoadFull(true);
        list.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("refresh", "load"), events);
    }
}
