/*
 * Holds one tab's accumulated ads and a total count that callers set and adjust on their own;
 * adding items never changes the total.
 */
package com.ixdavio;

import java.util.ArrayList;
import java.util.List;

public final class AppList {
	private int total = 0;
	private ArrayList items = new ArrayList();

	public final ArrayList getItems() {
		return items;
	}

	public final void setTotal(int i) {
		total = i;
	}

	public final void addItems(List list) {
		items.addAll(list);
	}

	public final int getTotal() {
		return total;
	}
}
