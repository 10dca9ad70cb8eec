/*
 * Forwards each onRefresh call to the held IRefreshUI as getNetData(false, true); a null
 * IRefreshUI makes that call throw.
 */
package com.solvifen.base.defaultinterface;

/**
 * the default refresh listener
 */

public class DefaultRefreshListener implements OnRefreshListener {
    private IRefreshUI iRefreshUI;

    public DefaultRefreshListener(IRefreshUI iRefreshUI){
        this.iRefreshUI = iRefreshUI;
    }

    @Override
    public void onRefresh() {
        iRefreshUI.getNetData(false,true);

    }
}
