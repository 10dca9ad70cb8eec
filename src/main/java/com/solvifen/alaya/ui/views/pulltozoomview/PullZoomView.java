/*
 * A ScrollView that stretches one view while the user drags down at the top, and reports scroll
 * progress. findViews lazily locates the header and zoom view inside the single content child.
 * onScrollChanged moves the header at half speed and splits the scroll into header and content
 * parts for the scroll listener. onTouchEvent tracks a drag made at scroll 0 and grows the zoom
 * view's layout height by the drag distance divided by the sensitivity. On release, springBack
 * animates the height back to the height it had when zooming first began.
 */
package com.solvifen.alaya.ui.views.pulltozoomview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView with a header on top of its content. Pulling down at the top stretches the zoom
 * view (tagged "zoom", else the header) and lets it spring back on release. The header is the
 * child tagged "header", else the first child of the scrolled content.
 */
public class PullZoomView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);

        void onHeaderScroll(int currentY, int maxY);

        void onContentScroll(int l, int t, int oldl, int oldt);
    }

    public interface OnPullZoomListener {
        void onPullZoom(int originHeight, int currentHeight);

        void onZoomFinish();
    }

    private boolean isParallax = true;
    private boolean isZoomEnable = true;
    /**
     * Drag pixels per pixel of growth; larger values make the zoom stiffer.
     */
    private float sensitive = 1.5f;
    private int zoomTime = 500;
    private View headerView;
    private View zoomView;
    /**
     * Zoom view height before the first pull, -1 until then; it is taken once and never reset, so
     * every later pull and spring-back returns to that height.
     */
    private int originHeight = -1;
    /**
     * Y of the point the pull is measured from, or -1 while no pull is armed.
     */
    private float downY = -1;
    private boolean zooming;
    private OnScrollListener onScrollListener;
    private OnPullZoomListener onPullZoomListener;

    public PullZoomView(Context context) {
        super(context);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setIsZoomEnable(boolean isZoomEnable) {
        this.isZoomEnable = isZoomEnable;
    }

    public void setSensitive(float sensitive) {
        // Zero or negative values become 1, which keeps the division in onTouchEvent from being by
        // zero or flipping the drag direction.
        this.sensitive = sensitive > 0 ? sensitive : 1;
    }

    public void setZoomTime(int zoomTime) {
        this.zoomTime = zoomTime;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    private void findViews() {
        // Once a header is found the lookup isn't repeated; while none is found it is retried on
        // every call.
        if (headerView != null || getChildCount() == 0) {
            return;
        }
        View root = getChildAt(0);
        headerView = root.findViewWithTag("header");
        zoomView = root.findViewWithTag("zoom");
        // Without a tagged header, the content's first child is used, if the content is a
        // ViewGroup.
        if (headerView == null && root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            headerView = ((ViewGroup) root).getChildAt(0);
        }
        if (zoomView == null) {
            zoomView = headerView;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        findViews();
        // maxY is the header height, or 0 without a header, in which case any positive scroll
        // counts as content scroll.
        int maxY = headerView == null ? 0 : headerView.getHeight();
        if (isParallax && headerView != null) {
            // Shifts the header down by half the scroll, capped at half its height: t=100 moves it
            // 50 px.
            headerView.setTranslationY(Math.min(t, maxY) / 2f);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
            onScrollListener.onHeaderScroll(Math.min(t, maxY), maxY);
            if (t > maxY) {
                // Content offsets are measured from the header's bottom: header 400, t=450 gives
                // 50, and oldt 430 gives 30; oldt - maxY can be negative when the scroll crosses
                // the header edge.
                onScrollListener.onContentScroll(l, t - maxY, oldl, oldt - maxY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        findViews();
        // Without zoom enabled or a view to zoom, the touch is a plain ScrollView touch.
        if (!isZoomEnable || zoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is armed only if the touch begins with the scroll at the top.
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower arms the pull once the scroll reaches the top, measuring
                // from that point.
                if (downY < 0 && getScrollY() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // E.g. 150 px down with sensitive 1.5 gives dy 100, so the zoom view becomes
                    // originHeight + 100.
                    float dy = (ev.getY() - downY) / sensitive;
                    if (dy > 0) {
                        if (!zooming && originHeight < 0) {
                            originHeight = zoomView.getHeight();
                        }
                        zooming = true;
                        setZoomHeight(originHeight + (int) dy);
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoom(originHeight, originHeight + (int) dy);
                        }
                        // Consuming the move keeps ScrollView from scrolling during the pull.
                        return true;
                    } else if (zooming) {
                        // Dragging back above the start point restores the original height, but
                        // zooming stays true, so the release still springs back and reports
                        // finish.
                        setZoomHeight(originHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Disarms the pull for the next gesture.
                downY = -1;
                if (zooming) {
                    zooming = false;
                    // The release is consumed so ScrollView doesn't act on the end of the pull.
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // The height goes in as a fixed pixel size in the layout params and takes effect on the
        // next layout pass.
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }

    private void springBack() {
        // Animates from the current height back to originHeight over zoomTime ms, applying each
        // value through setZoomHeight.
        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), originHeight);
        animator.setDuration(zoomTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setZoomHeight((Integer) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reported when the animation ends, with the height back at originHeight.
                if (onPullZoomListener != null) {
                    onPullZoomListener.onZoomFinish();
                }
            }
        });
        animator.start();
    }
}
