/*
 * A ListView that always measures to the full height of its rows, so it can sit inside another
 * scrolling list without scrolling itself.
 */
package com.solvifen.alaya.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for the replies inside a comment row.
 */
public class ReplyListView extends ListView {

    public ReplyListView(Context context) {
        super(context);
    }

    public ReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes ListView measure every row and report their
        // total height. The shift by 2 keeps the size within the 30 bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
