/*
 * Backs a wheel with a list: items come from the list by index, and an index outside the list
 * gives null rather than an exception.
 */
package com.solvifen.alaya.datapicker.adapter;

import java.util.ArrayList;

/**
 * Wheel items from a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        // The caller's list is kept, not copied, so later changes to it show up in getItem and
        // getItemsCount.
        this.items = items;
    }

    @Override
    public T getItem(int index) {
        // e.g. with 3 items, index -1 or 3 returns null.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(T t) {
        // Matches with equals and returns -1 when the item is absent.
        return items.indexOf(t);
    }
}
