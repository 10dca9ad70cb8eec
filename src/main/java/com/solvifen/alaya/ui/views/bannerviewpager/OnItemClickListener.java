/*
 * Callback that receives the position of a clicked banner item.
 */
package com.solvifen.alaya.ui.views.bannerviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
