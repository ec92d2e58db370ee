/*
 * Holds one page of topic items with page, limit and total numbers that are set by hand.
 */
package com.torbetra.app.forum;

import com.torbetra.app.common.bean.OfficialReplyItem;

import java.util.ArrayList;
import java.util.List;

public class TopicListData {

	private List<OfficialReplyItem> topics = new ArrayList<>();
	private int page;
	private int total;
	private int limit;

	public void setPage(int page) {
		this.page = page;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public List<OfficialReplyItem> getTopics() {
		return topics;
	}
	
	public void addTopic( OfficialReplyItem item )
	{
		// Recreates the list only if it is null. getTopics returns this same list, so appended
		// topics appear in the order they were added.
		if( topics == null ){
			topics = new ArrayList<>();
		}
		
		topics.add(item);
	}
}
