/*
 * A subclass of the base SwipeMenu that adds nothing; the list in this package creates menus of
 * this type so callers can use it.
 */
package com.solvifen.alaya.ui.views.swipemenulistview;

import android.content.Context;

/**
 * The swipe menu of one row, as handed to this package's SwipeMenuCreator.
 */
public class SwipeMenu extends com.solvifen.base.wegit.swipemenulistview.SwipeMenu {

    public SwipeMenu(Context context) {
        super(context);
    }
}
