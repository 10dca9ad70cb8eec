/*
 * Contract for building a page's view, then filling it with data for each position.
 */
package com.solvifen.alaya.ui.views.bannerviewpager;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}
