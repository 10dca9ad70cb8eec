/*
 * Callback contract that fills in a SwipeMenu handed to it by the caller.
 */
package com.solvifen.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
