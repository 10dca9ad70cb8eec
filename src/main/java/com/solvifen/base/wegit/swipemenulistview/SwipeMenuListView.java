/*
 * setAdapter wraps the caller's adapter in MenuAdapter, whose getView puts every row inside a
 * SwipeMenuLayout carrying a menu from the creator, reusing recycled layouts whose view type
 * matches. onTouchEvent picks the swipeable row under ACTION_DOWN, turns a mostly horizontal drag
 * past the touch slop into scrolling that row, and on release snaps it open or shut at half the
 * menu width. openView names the row left open; a touch elsewhere, or opening another row, closes
 * it. Without a creator, rows go unwrapped and touches go straight to ListView.
 */
package com.solvifen.base.wegit.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open a menu, built by the SwipeMenuCreator for the row's view type, when
 * swiped to the left. Menu clicks report the row's adapter position (without header views) and
 * the item's index in the menu; item clicks keep the ListView's own positions.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open; false, or having no listener, closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Milliseconds, used for every snap and close animation.
     */
    private static final int DEFAULT_DURATION = 200;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private boolean swiping;
    /**
     * The row's scrollX at ACTION_DOWN, so a drag on an open row continues from where the menu
     * stands.
     */
    private int startScroll;
    private SwipeMenuLayout touchView;
    /**
     * The row left open, at most one; MenuAdapter drops it when its layout is rebound to another
     * position.
     */
    private SwipeMenuLayout openView;
    private ListAdapter userAdapter;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        // Read on each bind, so rows pick up a new creator the next time they are bound.
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * The menu object handed to the creator; subclasses may hand out a subtype.
     */
    protected SwipeMenu newMenu() {
        return new SwipeMenu(getContext());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        userAdapter = adapter;
        // ListView adds its own header wrapper around this one, so positions reaching MenuAdapter
        // leave out header views.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void smoothOpenMenu(int position, int duration) {
        // Takes a ListView position: with first visible 5, position 7 is child 2. An off-screen
        // position yields no child and nothing happens.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getMenuWidth() > 0) {
            if (openView != null && openView != child) {
                openView.smoothScrollMenu(0, duration);
            }
            openView = (SwipeMenuLayout) child;
            openView.smoothScrollMenu(openView.getMenuWidth(), duration);
        }
    }

    public void smoothCloseMenu(int duration) {
        if (openView != null) {
            openView.smoothScrollMenu(0, duration);
            // Cleared at once, before the animation ends.
            openView = null;
        }
    }

    private boolean canSwipe(int adapterPosition) {
        // Either adapter type may bar rows from swiping; any other adapter lets every row swipe.
        if (userAdapter instanceof BaseSwipListAdapter) {
            return ((BaseSwipListAdapter) userAdapter).getSwipEnableByPosition(adapterPosition);
        }
        if (userAdapter instanceof com.solvifen.alaya.ui.views.swipemenulistview.BaseSwipListAdapter) {
            return ((com.solvifen.alaya.ui.views.swipemenulistview.BaseSwipListAdapter) userAdapter)
                    .getSwipEnableByPosition(adapterPosition);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives -1 when the touch is off every row, which maps to no
                // child. Header and footer rows are not SwipeMenuLayouts, so neither can be
                // swiped.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchView = null;
                if (child instanceof SwipeMenuLayout) {
                    SwipeMenuLayout row = (SwipeMenuLayout) child;
                    if (row.getMenuWidth() > 0 && canSwipe(row.position)) {
                        touchView = row;
                    }
                }
                // A touch anywhere but the open row closes it, and the down still reaches ListView
                // so taps and scrolls work.
                if (openView != null && openView != touchView) {
                    smoothCloseMenu(DEFAULT_DURATION);
                }
                startScroll = touchView == null ? 0 : touchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Swiping starts only for a mostly horizontal move beyond the slop; once started,
                // it stays on until the finger lifts.
                if (!swiping && touchView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // The cancel makes ListView drop the pending press, click and long press on
                    // the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        // Keeps a parent such as a pager from taking over the horizontal drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (swiping) {
                    // Dragging left makes dx negative and opens the menu: from startScroll 0, dx
                    // -120 scrolls to 120; from an open 300, dx +100 gives 200.
                    touchView.scrollMenu(startScroll - (int) dx);
                    // Consumed, so the list does not scroll vertically during a swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snap threshold: with menuWidth 300, scrollX 160 opens and 150 closes.
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.smoothScrollMenu(touchView.getMenuWidth(), DEFAULT_DURATION);
                        openView = touchView;
                    } else {
                        touchView.smoothScrollMenu(0, DEFAULT_DURATION);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Wraps each row of the caller's adapter with its menu once a creator is set.
     */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuClick {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                return adapter.getView(position, convertView, parent);
            }
            int viewType = adapter.getItemViewType(position);
            SwipeMenuLayout layout = null;
            View content = convertView;
            // A recycled layout hands back its content so the caller's adapter can reuse it; a
            // layout whose menu was built for another view type is dropped and a new one is built.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                content = layout.getContentView();
                if (layout.getMenu().getViewType() != viewType) {
                    layout = null;
                }
            }
            content = adapter.getView(position, content, parent);
            if (layout == null) {
                SwipeMenu menu = newMenu();
                menu.setViewType(viewType);
                // Each new layout asks the creator for a fresh menu, so the creator runs once per
                // layout, not once per bind.
                menuCreator.create(menu);
                layout = new SwipeMenuLayout(getContext(), menu, this);
            }
            layout.setContentView(content);
            // A recycled open layout now showing another row is forgotten, so no menu appears open
            // on the wrong item.
            if (layout == openView && layout.position != position) {
                openView = null;
            }
            layout.position = position;
            if (layout != openView) {
                layout.scrollMenu(0);
            }
            return layout;
        }

        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            boolean keepOpen = onMenuItemClickListener != null
                    && onMenuItemClickListener.onMenuItemClick(layout.position, layout.getMenu(), index);
            if (!keepOpen) {
                layout.smoothScrollMenu(0, DEFAULT_DURATION);
                if (openView == layout) {
                    openView = null;
                }
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        /**
         * Observers go to the caller's adapter, so its notifyDataSetChanged reaches the list
         * directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        /**
         * Passing the caller's types through lets the recycler hand back layouts of the same type,
         * whose menus then fit.
         */
        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
