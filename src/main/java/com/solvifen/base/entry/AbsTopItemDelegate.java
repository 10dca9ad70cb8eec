package com.solvifen.base.entry;

/**
 * {@link ItemDelegate} that handles only the item at position 0.
 */
public abstract class AbsTopItemDelegate<T> extends BaseItemDelegate<T> {
    public AbsTopItemDelegate(int layoutId) {
        super(layoutId);
    }


    @Override
    public boolean isForViewType(T item, int position) {
        // Matches by position only; the item itself is ignored, so any first item qualifies.
        return position == 0;
    }
}
