/*
 * Base adapter that holds a Context and a typed data list; subclasses must fill mDatas in setData,
 * and getData returns that same list reference.
 */
package com.solvifen.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter {
    private static final String Tag = "AbsBaseAdapter";

    /**
     * Required datas to which binding the ViewHolder's contentView.
     */
    protected List<T> mDatas;
    protected Context mContext;

    public AbsBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract void setData(List<T> datas);

    /**
     * Empty here, so this overload leaves mDatas unchanged unless a subclass overrides it.
     */
    public void setData(List<T> s, String extra) {

    }

    public void setData(List<T> datas, List extra) {

    }

    public List<T> getData() {
        return mDatas;
    }
}
