/*
 * Base for the home page section holders. Subclasses find their views inside the kept itemView and
 * bind them in initData, casting its Object argument to their own type.
 */
package com.solvifen.alaya.ui.holder;

import android.content.Context;
import android.view.View;

/**
 * Binds one part of the home page (found inside itemView) to its data.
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
