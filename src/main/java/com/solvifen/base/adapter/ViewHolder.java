/*
 * Holder for one list row. It is stored as the row view's tag, so a recycled view leads back to
 * its holder and the views it has already found. get reuses a holder only for the same layout id.
 */
package com.solvifen.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder of one list row: keeps the row's views found by id.
 */
public class ViewHolder {

    /**
     * Caches findViewById results by id, so each id is looked up once per row.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final int mLayoutId;

    private ViewHolder(View convertView, int layoutId) {
        mConvertView = convertView;
        mLayoutId = layoutId;
        // The tag is how get finds this holder again when the view comes back as a convertView.
        convertView.setTag(this);
    }

    /**
     * The holder of convertView when it was made from the same layout, else a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder
                && ((ViewHolder) convertView.getTag()).mLayoutId == layoutId) {
            return (ViewHolder) convertView.getTag();
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is stored too, and the next call looks it up again.
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        // Hidden rows use GONE, so they take no space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
