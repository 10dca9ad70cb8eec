package com.solvifen.base.defaultinterface;

/**
 * refresh the ui interface
 */

public interface IRefreshUI {
    void onRefresh(Object view);
   /**
    * The default listeners call this with isOption true on refresh and false on load.
    */
   void getNetData(boolean isFromIMS, boolean isOption);
}
