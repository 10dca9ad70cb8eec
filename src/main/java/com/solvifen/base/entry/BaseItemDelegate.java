package com.solvifen.base.entry;

import com.solvifen.base.adapter.ViewHolder;

/**
 * Base implementation of the {@link ItemDelegate} interface that holds the item layout id.
 */
public abstract class BaseItemDelegate<T> implements ItemDelegate<T> {

    private int layoutId;


    /**
     * The layout id is fixed at construction; subclasses still supply item matching and view
     * binding through the abstract methods.
     */
    public BaseItemDelegate(int layoutId) {
        this.layoutId = layoutId;
    }
    @Override
    public int getItemViewLayoutId() {
        return layoutId;
    }
    @Override
    public abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public abstract boolean isForViewType(T item, int position);
}
