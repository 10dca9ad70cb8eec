/*
 * A subclass of the base SwipeMenuItem whose constructor just passes the context on.
 */
package com.solvifen.alaya.ui.views.swipemenulistview;

import android.content.Context;

/**
 * One button of a swipe menu.
 */
public class SwipeMenuItem extends com.solvifen.base.wegit.swipemenulistview.SwipeMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
