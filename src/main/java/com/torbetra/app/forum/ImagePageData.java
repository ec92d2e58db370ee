/*
 * Collects one page of list items plus separate hot-app and post lists, with a page number
 * starting at 1 and a total. addItem and addImage both append to the main item list, while
 * insertItem places an item at a given position in it.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ForumHotStickItem;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.forum.post.ForumPostItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePageData {

	private int page = 1;
	private int total;

	private List<ListItem> items = new ArrayList<>();
	private List<ListItem> hotApps = new ArrayList<>();
	private List<ListItem> posts = new ArrayList<>();

	public void addItem(ListItem item) {
		items.add(item);
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public void addPost(ForumHotStickItem item)
	{
		posts.add(item);
	}

	public void addHotApp(HotAppForumItemHelper helper)
	{
		hotApps.add(helper);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}

	public List<ListItem> getItems() {
		return items;
	}

	public List<ListItem> getPosts() {
		return posts;
	}

	public List<ListItem> getHotApps() {
		return hotApps;
	}

	/**
	 * pos must be between 0 and the current size, inclusive. Otherwise ArrayList.add throws
	 * IndexOutOfBoundsException.
	 */
	public void insertItem(int pos, ListItem item) {
		items.add(pos, item);
	}
	
	public void addImage( ForumPostItem image )
	{
		items.add(image);
	}
}
