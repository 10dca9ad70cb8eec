/*
 * Tests how LoadingPage moves between its loading, error and content views. Anonymous subclasses
 * supply loadData and create plain TextViews, saving them in fields so the test can read their
 * visibility. The first test answers later through checkData and showPage; the second sets the
 * error state from inside loadData.
 */
package com.solvifen.alaya.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingPageTest {

    /**
     * Set by the overridden factory methods, so they stay null until the page builds its views.
     */
    private TextView success;
    private TextView error;
    private LoadingPage page;

    /**
     * Builds a page whose loadData returns the given value and makes it the activity's content.
     */
    private LoadingPage newPage(final Object loaded) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new LoadingPage(activity) {
            @Override
            protected Object loadData() {
                return loaded;
            }

            @Override
            protected View createSuccessView() {
                success = new TextView(getContext());
                return success;
            }

            @Override
            protected View createErrorView() {
                error = new TextView(getContext());
                return error;
            }
        };
        activity.setContentView(page);
        return page;
    }

    /** Callers answer later: loading shows until their checkData, and an empty answer shows the
     * error page while the content view already exists for the caller to fill. */
    @Test
    public void laterAnswerMovesFromLoadingToErrorOrContent() {
        // loadData returns null here, and the page is expected to stay in loading until a caller
        // answers.
        newPage(null).loadDataAndRefreshPage();
        // Child 0 is taken to be the loading view.
        assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
        assertEquals(View.GONE, success.getVisibility());

        // An empty list counts as no data, so showPage must show the error view.
        page.checkData(new ArrayList<String>());
        page.showPage();
        // The content view must already exist even while the error shows, so callers can fill it
        // before data arrives.
        assertNotNull(success);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, success.getVisibility());

        // A list with one item counts as data, which switches to the content view and hides both
        // error and loading.
        page.checkData(Arrays.asList("a"));
        page.showPage();
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, page.getChildAt(0).getVisibility());
    }

    /** A caller that sets the error state itself (offline) while loading keeps it. */
    @Test
    public void stateSetDuringLoadStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new LoadingPage(activity) {
            @Override
            protected Object loadData() {
                // A state set and shown from inside loadData must survive the refresh that
                // follows.
                setmState(PageState.STATE_ERROR);
                showPage();
                return null;
            }

            @Override
            protected View createSuccessView() {
                success = new TextView(getContext());
                return success;
            }

            @Override
            protected View createErrorView() {
                error = new TextView(getContext());
                return error;
            }
        };
        // Unlike newPage, this page is never attached to an activity; the state logic has to work
        // without it.
        page.loadDataAndRefreshPage();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, success.getVisibility());
    }
}
