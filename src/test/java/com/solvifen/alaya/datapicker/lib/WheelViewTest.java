/*
 * Robolectric tests that dragging a four-item WheelView moves the selection by whole rows. The
 * wheel helper builds the view on a real activity, starting at item 1. The drag helper sends down,
 * move and up events spaced by a computed row height. The selected list records each index the
 * listener reports, so the assertions check both the index and how many times the listener fired.
 */
package com.solvifen.alaya.datapicker.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvifen.alaya.datapicker.adapter.ArrayWheelAdapter;
import com.solvifen.alaya.datapicker.listener.OnItemSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    /**
     * One instance per test method, because JUnit creates a new test object for each.
     */
    private final List<Integer> selected = new ArrayList<Integer>();

    private WheelView wheel(boolean cyclic) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        activity.setContentView(wheel);
        wheel.setAdapter(new ArrayWheelAdapter<String>(new ArrayList<String>(Arrays.asList("a", "b", "c", "d"))));
        wheel.setTextSize(14);
        wheel.setCyclic(cyclic);
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected.add(index);
            }
        });
        // Set after the listener, yet the first test expects no report, so setting the item
        // programmatically must not fire onItemSelected.
        wheel.setCurrentItem(1);
        return wheel;
    }

    /** Dragging up by a number of rows selects the item that many rows further on. */
    private static void drag(View v, float rows) {
        // Assumes one row is text size × scaledDensity × 2.2. At a scaled density of 1 that is 14
        // × 2.2 = 30.8 pixels.
        float h = 14 * v.getResources().getDisplayMetrics().scaledDensity * 2.2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // A move to the halfway point, then an up at the full distance, 10 ms apart, so the wheel
        // sees an actual drag rather than a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 - rows * h / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 - rows * h, 0));
    }

    @Test
    public void dragSelectsAndReportsTheSettledItem() {
        WheelView wheel = wheel(false);
        assertEquals(0, selected.size());
        drag(wheel, 2);
        // Starting at item 1, two rows up lands on index 3, reported once.
        assertEquals(Arrays.asList(3), selected);
        drag(wheel, 3);
        // Three more rows would reach 6, but a non-cyclic wheel stops at the last index, 3, and
        // reports it again.
        assertEquals(Arrays.asList(3, 3), selected);
    }

    @Test
    public void cyclicWheelWrapsAround() {
        WheelView wheel = wheel(true);
        // Dragging down two rows from 1 gives -1, which wraps to 3 on a cyclic wheel of four
        // items.
        drag(wheel, -2);
        assertEquals(Arrays.asList(3), selected);
    }
}
