/*
 * Adds only constructors, each passing straight through to PullToRefreshListView, so pulling,
 * loading and swipe menus all come from that class and SwipeMenuListView unchanged.
 */
package com.solvifen.base.wegit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list with swipe menus on its rows (set with setMenuCreator). Like
 * PullToRefreshListView it has exactly one header view, so item clicks are one ahead of the
 * adapter positions that menu clicks report.
 */
public class SwipePullToRefreshListView extends PullToRefreshListView {

    public SwipePullToRefreshListView(Context context) {
        super(context);
    }

    public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
