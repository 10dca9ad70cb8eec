/*
 * Receives the index of the wheel item that was selected.
 */
package com.solvifen.alaya.datapicker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
