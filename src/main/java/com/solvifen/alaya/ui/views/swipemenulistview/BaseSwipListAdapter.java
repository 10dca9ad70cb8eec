/*
 * Adapter base where every row may swipe unless a subclass overrides the per-position check.
 */
package com.solvifen.alaya.ui.views.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	
	public boolean getSwipEnableByPosition(int position){
		return true;		
	}

}
