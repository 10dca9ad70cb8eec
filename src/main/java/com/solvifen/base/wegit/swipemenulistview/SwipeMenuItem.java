/*
 * Plain values that SwipeMenuLayout copies into a TextView once when it builds a row, so changing
 * an item afterwards does not alter rows already built.
 */
package com.solvifen.base.wegit.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a title on a background, of a fixed width in pixels.
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    /**
     * Left unset it is 0, which as an ARGB colour is fully transparent.
     */
    private int titleColor;
    /**
     * 0, the default, leaves the TextView's own text size.
     */
    private int titleSize;
    private Drawable background;
    /**
     * Summed into the row's menu width; if every item is 0 wide, the row cannot be swiped open.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /**
     * In sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
