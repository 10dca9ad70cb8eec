/*
 * Callback that receives a swipe menu to fill with its items.
 */
package com.solvifen.alaya.ui.views.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
