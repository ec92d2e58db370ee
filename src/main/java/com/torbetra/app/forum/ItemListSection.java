/*
 * Section of list items with a separate count field, which is set by hand and not tied to the
 * number of items.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

public class ItemListSection extends ItemListBase {

	private int count;

	public void appendItem(ListItem item) {
		addItem(item);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ListItem> getItems() {
		return getItemList();
	}

	public int getCount() {
		return count;
	}
}
