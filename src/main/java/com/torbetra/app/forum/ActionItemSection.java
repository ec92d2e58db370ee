package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.AdapterItem;

import java.util.List;

/**
 * Item list whose appendItem and getItems delegate to the base.
 */
public class ActionItemSection extends ItemListBase 
{

	public void appendItem(AdapterItem item) {
		addItem(item);
	}

	public List<AdapterItem> getItems() {
		return getItemList();
	}
}
