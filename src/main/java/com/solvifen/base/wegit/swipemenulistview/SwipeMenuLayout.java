/*
 * MenuAdapter builds one per row with its menu and swaps the row's content in through
 * setContentView on each bind. The content fills the measured width and the menu is laid out just
 * past its right edge, so opening is a horizontal scroll of this view from 0 to menuWidth, clamped
 * to that range by scrollMenu and smoothScrollMenu. The adapter writes the position field and the
 * list reads it for swipe checks and menu clicks.
 */
package com.solvifen.base.wegit.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import java.util.List;

/**
 * A list row with its swipe menu laid out to the right of the content. Opening scrolls the row
 * left by the menu's width.
 */
class SwipeMenuLayout extends ViewGroup {

    interface OnMenuClick {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }

    private View contentView;
    private LinearLayout menuView;
    private SwipeMenu menu;
    private int menuWidth;
    /**
     * Adapter position of the row now bound, without header views.
     */
    int position;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, SwipeMenu menu, final OnMenuClick listener) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            tv.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                tv.setTextSize(item.getTitleSize());
            }
            tv.setBackground(item.getBackground());
            // Copied per button so each click reports its own index.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            // Sum of the item widths, e.g. 150 + 150 = 300 px.
            menuWidth += item.getWidth();
        }
        addView(menuView);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        // A view can have only one parent, so content taken from another row is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        // Index 0 keeps the menu as the last child.
        addView(view, 0);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    void scrollMenu(int x) {
        // Clamps the value: with menuWidth 300, -50 gives 0 and 330 gives 300.
        scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
    }

    void smoothScrollMenu(int x, int duration) {
        // Stopping the running animation keeps two animations from fighting over scrollX.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), Math.max(0, Math.min(menuWidth, x)));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollTo((Integer) a.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = contentView.getLayoutParams();
        contentView.measure(widthMeasureSpec, lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int h = contentView.getMeasuredHeight();
        // The menu gets exactly its total width and the content's height, so its buttons match the
        // row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        // The menu's width is left out, so the menu lies outside the bounds until scrolled in.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        contentView.layout(0, 0, w, h);
        // With w 1080 and menuWidth 300 the menu sits at 1080 to 1380; scrollX 300 then shows the
        // content from 300 onward and the whole menu.
        menuView.layout(w, 0, w + menuWidth, h);
    }
}
