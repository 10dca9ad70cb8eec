package com.solvifen.base;

import android.app.Fragment;

/**
 * The base Fragment that selectable.
 */

public abstract class BaseSelectFragment extends Fragment {
    /**
     * Sets the listener notified when the selection state of an item changes.
     */
    public abstract void setOnCellSelectListener(OnCellSelectListener onCellSelectListener);

    /**
     * Selection callback; choose is true when an item becomes selected and false when its
     * selection is cancelled.
     */
    public interface OnCellSelectListener {
        /**
         * Implement this method to process the action when select any item in the fragment's list.
         * @param choose if choose is true, then any item in the list is selected else any item in the list is cancel select.
         */
        void onCellSelected(boolean choose);
    }
}
