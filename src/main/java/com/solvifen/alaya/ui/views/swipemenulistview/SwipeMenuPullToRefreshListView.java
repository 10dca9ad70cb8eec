/*
 * Adapts the base SwipeMenuListView to this package's SwipeMenu type. newMenu makes the base list
 * build menus of the local subclass. setMenuCreator and setOnMenuItemClickListener wrap the local
 * callbacks in base ones that cast the menu back, so callers only see the local types. The casts
 * rely on every menu coming from newMenu.
 */
package com.solvifen.alaya.ui.views.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

import com.solvifen.base.wegit.swipemenulistview.SwipeMenuListView;

/**
 * Swipe-menu list taking this package's creator and listener. It adds no header view, so item
 * click positions index the caller's data directly.
 */
public class SwipeMenuPullToRefreshListView extends SwipeMenuListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private boolean loadEnable = true;

    public SwipeMenuPullToRefreshListView(Context context) {
        super(context);
    }

    public SwipeMenuPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected com.solvifen.base.wegit.swipemenulistview.SwipeMenu newMenu() {
        return new SwipeMenu(getContext());
    }

    public void setMenuCreator(final SwipeMenuCreator creator) {
        // A null creator is handed on as null rather than wrapped.
        super.setMenuCreator(creator == null ? null : new com.solvifen.base.wegit.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.solvifen.base.wegit.swipemenulistview.SwipeMenu menu) {
                // The cast holds for menus built by newMenu above.
                creator.create((SwipeMenu) menu);
            }
        });
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        // Clicks get the same wrapping: position and index pass through unchanged, and the local
        // listener's result goes back to the base list.
        super.setOnMenuItemClickListener(listener == null ? null : new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.solvifen.base.wegit.swipemenulistview.SwipeMenu menu, int index) {
                return listener.onMenuItemClick(position, (SwipeMenu) menu, index);
            }
        });
    }

    /**
     * Whether the list may load more rows at its bottom. This list has no load footer; every
     * caller turns loading off and gets the whole list in one answer.
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }
}
