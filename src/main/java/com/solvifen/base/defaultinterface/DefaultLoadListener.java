/*
 * Forwards each onLoad call to the held IRefreshUI as getNetData(false, false); the refresh
 * listener passes true second.
 */
package com.solvifen.base.defaultinterface;

/**
 * load listener
 */

public class DefaultLoadListener implements OnLoadListener {
    private IRefreshUI iRefreshUI;
    public DefaultLoadListener(IRefreshUI iRefreshUI) {
        this.iRefreshUI = iRefreshUI;
    }

    @Override
    public void onLoad() {
        iRefreshUI.getNetData(false,false);
    }
}
