package com.solvifen.base.wegit.swipemenulistview;

/**
 * Implementations fill in the menu passed in; nothing is returned.
 */
public interface SwipeMenuCreator {

	/**
	 * 建立menu
	 * @param menu 滑动indexMenu
	 */
    void create(SwipeMenu menu);
}
