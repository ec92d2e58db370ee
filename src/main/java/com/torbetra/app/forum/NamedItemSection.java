/*
 * Section of list items with a title and related info. appendItem and getItems pass straight
 * through to the base class's shared list.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.RelateInfo;

import java.util.List;

public class NamedItemSection extends ItemListBase {

	private String title;
	private RelateInfo info;

	public void setTitle(String title) {
		this.title = title;
	}

	public void appendItem(ListItem item) {
		addItem(item);
	}

	public List<ListItem> getItems() {
		return getItemList();
	}

	public RelateInfo getInfo() {
		return info;
	}

	public String getTitle() {
		return title;
	}

	public void setInfo(RelateInfo info) {
		this.info = info;
	}
}
