/*
 * Factory contract that returns a new holder object each time createHolder is called.
 */
package com.solvifen.alaya.ui.views.bannerviewpager;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
