/*
 * Builds PerfectInfoSubActivity with a category-10 UserRequstBean in the Chinese locale and checks
 * the text the location picker writes into location_content_tv. The picker's views live in the
 * activity's decor view, so they are looked up there. Confirming without touching keeps the first
 * entry of each wheel. A fast drag on the province wheel changes the province, and the city and
 * district follow it.
 */
package com.torbelio.voice.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvifen.alaya.bean.UserRequstBean;
import com.solvifen.base.api.ApiApplication;
import com.torbelio.voice.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A creator's location on the profile screen (Chinese locale): the province / city / district
 * wheels come from the shipped data, turning the province wheel brings its cities and districts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiApplication.class, qualifiers = "zh")
public class PerfectInfoSubActivityTest {

    @Test
    public void locationPickerOffersTheShippedProvinceData() {
        UserRequstBean bean = new UserRequstBean();
        bean.setCategory(10);
        bean.setNickname("singer");
        Intent intent = new Intent().putExtra("resultBean", bean);
        PerfectInfoSubActivity activity = Robolectric.buildActivity(PerfectInfoSubActivity.class, intent).setup().get();
        TextView location = activity.findViewById(R.id.location_content_tv);
        View decor = activity.getWindow().getDecorView();

        activity.findViewById(R.id.location_lay).performClick();
        decor.findViewById(R.id.submit_btn).performClick();
        // Confirming straight away takes the first entry of each of the three wheels.
        assertEquals("北京市 北京市 东城区", location.getText().toString());

        activity.findViewById(R.id.location_lay).performClick();
        View province = decor.findViewById(R.id.picker_province);
        // row is a distance in pixels scaled by scaledDensity. At scaledDensity 1 it is 30.8, so
        // the move reaches y = 238.4 and the release y = 176.8, starting from y = 300.
        float row = 14 * activity.getResources().getDisplayMetrics().scaledDensity * 2.2f;
        long t = SystemClock.uptimeMillis();
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 - 2 * row, 0));
        // The three events are 10 ms apart, a fast upward drag. Idling the main looper runs any
        // scrolling the wheel posted before submit reads the selection.
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 - 4 * row, 0));
        ShadowLooper.idleMainLooper();
        decor.findViewById(R.id.submit_btn).performClick();
        // The province wheel now rests on a different province, and the city and district wheels
        // have followed it.
        assertEquals("广东省 广州市 越秀区", location.getText().toString());
    }
}
