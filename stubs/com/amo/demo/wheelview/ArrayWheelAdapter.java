/*
 * Stand-in for the wheel view library's array adapter: the first length items of an array.
 */
package com.amo.demo.wheelview;

public class ArrayWheelAdapter<T> {

	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = Math.min(length, items.length);
	}

	int getItemsCount() {
		return length;
	}

	String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
