/*
 * Single-method callback; DefaultLoadListener implements it by calling IRefreshUI.getNetData.
 */
package com.solvifen.base.defaultinterface;

/**
 * load listener
 */

public interface OnLoadListener {
    void onLoad();
}
