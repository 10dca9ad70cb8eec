/*
 * Called with an object when a picker is dismissed.
 */
package com.solvifen.alaya.datapicker.listener;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
