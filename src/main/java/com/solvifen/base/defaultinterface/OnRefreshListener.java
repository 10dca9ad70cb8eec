/*
 * Single-method callback; DefaultRefreshListener implements it by calling IRefreshUI.getNetData.
 */
package com.solvifen.base.defaultinterface;

/**
 * refresh listener
 */

public interface OnRefreshListener {
    void  onRefresh();
}
