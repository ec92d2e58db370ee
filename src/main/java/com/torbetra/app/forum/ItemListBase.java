/*
 * Base for the forum list sections. It holds an item list along with offset, pending and limit
 * numbers that are stored as given and never checked against each other.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ItemListBase {

	private int offset;
	private int pending;
	private int limit;
	private List<ListItem> items = new ArrayList<>();

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}
	
	public int getPending()
	{
		return pending;
	}

	public List<ListItem> getItemList() {
	    return items;
    }
	
	public void addItem(ListItem item)
	{
		// Recreates the list only if it is null. getItemList returns this live list, so items
		// added later show through to callers.
		if( items == null ){
			items = new ArrayList<>();
		}
		
		items.add(item);
	}
}
