/*
 * Drives one header through the states DONE, PULL, RELEASE and REFRESHING from onTouchEvent,
 * hiding it with a negative top padding and revealing it by half the finger's travel. Letting go
 * in RELEASE pins the header fully open and calls onRefresh, and the state stays REFRESHING until
 * the caller invokes onRefreshComplete. A load sets a flag that only onLoadComplete clears, so
 * each load must be finished before the next can start. Touches that are not used for a pull go on
 * to SwipeMenuListView.
 */
package com.solvifen.base.wegit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvifen.base.defaultinterface.OnLoadListener;
import com.solvifen.base.defaultinterface.OnRefreshListener;
import com.solvifen.base.wegit.swipemenulistview.SwipeMenuListView;
import com.torbelio.voice.ui.R;

/**
 * A list with one pull header and one load footer. Pulling down from the top past the header's
 * height and letting go calls the refresh listener; reaching the last row calls the load listener
 * unless the list is marked full. The header counts as position 0 in item clicks.
 */
public class PullToRefreshListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private TextView header;
    private TextView footer;
    private int headerHeight;
    /**
     * 16 dp in pixels, e.g. 32 px at density 2, used above and below the header and footer text.
     */
    private final int pad;
    private int state = DONE;
    /**
     * Y that the pull is measured from; -1 means no pull is being tracked.
     */
    private float startY = -1;
    private boolean loading;
    private boolean loadFull;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pad = (int) (16 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, pad, 0, pad);
        header.setText(R.string.ptr_pull_to_refresh);
        // A zero spec is UNSPECIFIED, so the measured height is the text plus both paddings, e.g.
        // 40 + 32 + 32 = 104.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // A top padding of pad - headerHeight cancels the whole measured height, so the header
        // takes no space.
        setHeaderPadding(-headerHeight);
        addHeaderView(header, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footer.setText(R.string.ptr_load_more);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void onRefreshComplete() {
        state = DONE;
        setHeaderPadding(-headerHeight);
        header.setText(R.string.ptr_pull_to_refresh);
    }

    public void onLoadComplete() {
        loading = false;
        footer.setText(loadFull ? R.string.ptr_load_full : R.string.ptr_load_more);
    }

    /**
     * A full list loads no more and says so in its footer.
     */
    public void setLoadFull(boolean loadFull) {
        this.loadFull = loadFull;
        footer.setText(loadFull ? R.string.ptr_load_full : R.string.ptr_load_more);
    }

    /**
     * offset 0 shows the whole header, -headerHeight hides it.
     */
    private void setHeaderPadding(int offset) {
        header.setPadding(0, pad + offset, 0, pad);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Counts only data rows: with just the header and footer, getCount is 2 and nothing loads.
        // The last visible position must be the footer's.
        if (scrollState == SCROLL_STATE_IDLE && !loading && !loadFull && onLoadListener != null
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loading = true;
            footer.setText(R.string.ptr_loading);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that scrolls the list up to the top starts measuring from the point where
                // it got there.
                if (startY < 0 && atTop()) {
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING && onRefreshListener != null) {
                    // Half the finger's travel, so a 240 px drag pulls the header 120 px; with
                    // headerHeight 104 that is RELEASE with a top padding of pad + 16.
                    int pull = (int) ((ev.getY() - startY) / 2);
                    if (pull > 0) {
                        state = pull >= headerHeight ? RELEASE : PULL;
                        header.setText(state == RELEASE ? R.string.ptr_release_to_refresh : R.string.ptr_pull_to_refresh);
                        setHeaderPadding(pull - headerHeight);
                        // Keeps the header row in view while its padding grows.
                        setSelection(0);
                        // Consuming the move keeps the list and the swipe handling from scrolling
                        // at the same time.
                        return true;
                    } else if (state != DONE) {
                        onRefreshComplete();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == RELEASE) {
                    state = REFRESHING;
                    setHeaderPadding(0);
                    header.setText(R.string.ptr_refreshing);
                    // The cancel tells the list underneath that the gesture is over, so it fires
                    // no click for the row under the finger.
                    cancelTouch(ev);
                    onRefreshListener.onRefresh();
                    return true;
                } else if (state == PULL) {
                    // A pull short of the header's height springs back without refreshing.
                    onRefreshComplete();
                    cancelTouch(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void cancelTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
