/*
 * List adapter whose row types come from ItemDelegates registered by the subclass in
 * initItemDelegate. A position's type is the index of the first delegate that accepts the item.
 * getView then asks that delegate for its layout, reuses or inflates the row through ViewHolder,
 * and lets it fill the row.
 */
package com.solvifen.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvifen.base.entry.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with one ItemDelegate per row type; the first delegate that accepts an item draws it.
 */
public abstract class BaseComplexAdapter<T> extends AbsBaseAdapter<T> {

    /**
     * Initialised before the constructor body runs, so initItemDelegate can add to it. Subclass
     * field initialisers haven't run at that point, though.
     */
    protected List<ItemDelegate<T>> mDelegates = new ArrayList<ItemDelegate<T>>();

    public BaseComplexAdapter(Context context) {
        super(context);
        initItemDelegate();
    }

    protected abstract void initItemDelegate();

    @Override
    public void setData(List<T> datas) {
        // The list is kept by reference, and null is allowed: getCount then reports 0.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this when the adapter is set, so all delegates must already be
        // registered. It is at least 1 even with none.
        return Math.max(1, mDelegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            // Registration order decides ties: an earlier delegate that accepts the item wins.
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every item must be accepted by some delegate, or drawing the list throws.
        throw new IllegalStateException("no ItemDelegate for the item at position " + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDelegate<T> delegate = mDelegates.get(getItemViewType(position));
        // A recycled row is reused only if it came from the same layout id; otherwise a new one is
        // inflated.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId());
        delegate.convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
