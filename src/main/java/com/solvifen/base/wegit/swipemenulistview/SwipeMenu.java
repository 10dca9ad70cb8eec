/*
 * Filled by a SwipeMenuCreator through addMenuItem and read once by SwipeMenuLayout when it builds
 * the row's buttons.
 */
package com.solvifen.base.wegit.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu that a swipe opens on one row: its items in the order they were added, and the view
 * type of the row it belongs to.
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    /**
     * Set before the creator runs; MenuAdapter compares it with a recycled row's type to decide
     * whether that row's menu can be reused.
     */
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A null item is skipped, so a row whose creator adds only nulls gets no menu.
     */
    public void addMenuItem(SwipeMenuItem item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    /**
     * Returns the list itself, so changes made through it alter the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
