/*
 * Section of list items that exposes the inherited item list under shorter names.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

public class ActionItemSection extends ItemListBase 
{

	public void appendItem(ListItem item) {
		addItem(item);
	}

	public List<ListItem> getItems() {
		return getItemList();
	}
}
