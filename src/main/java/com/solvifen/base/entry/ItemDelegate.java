package com.solvifen.base.entry;

import com.solvifen.base.adapter.ViewHolder;

/**
 * Delegate for one item view type; isForViewType returns a boolean
 * indicating if this delegate is for this particular item and position.
 */
public interface ItemDelegate<T> {
    int getItemViewLayoutId();
    /**
     * Decides whether this delegate renders the given item; getItemViewLayoutId names the layout
     * that convert binds.
     */
    boolean isForViewType(T item, int position);
    void convert(ViewHolder holder, T t, int position);
}
