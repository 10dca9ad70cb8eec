package com.solvifen.alaya.ui.holder;

import android.content.Context;
import android.view.View;

/**
 * Base of the community page's section holders: keeps the section's view and a context, and
 * binds the section's data in initData.
 */
public abstract class BaseViewHolder {
    protected View itemView;
    protected Context context;

    public BaseViewHolder(View itemView, Context context) {
        this.itemView = itemView;
        this.context = context;
    }

    public abstract void initData(Object data);
}
