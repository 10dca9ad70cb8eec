/*
 * Read-only source for a wheel: item by index, item count, and the index of a given item.
 */
package com.solvifen.alaya.datapicker.adapter;

public interface WheelAdapter<T> {
	public T getItem(int index);

	public int getItemsCount();

	public int indexOf(T t);
}
