/*
 * Adds nothing to SimpleCursorAdapter: the columns named in from are bound, row by row, to the
 * views with the ids in to inside layout.
 */
package com.solvifen.alaya.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The search history list: one row per stored search, from the history table's cursor.
 */
public class SearchHistoryAdapter extends SimpleCursorAdapter {

    public SearchHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
