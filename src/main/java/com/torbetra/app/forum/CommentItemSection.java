/*
 * Section of comment entries built on the shared item list. It adds a rank number that is stored
 * and returned unchanged.
 */
package com.torbetra.app.forum;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ForumCommentHelper;

import java.util.List;

public class CommentItemSection extends ItemListBase {

	private int rank;

	public void addComment(ForumCommentHelper entry) {
		addItem(entry);
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	public List<ListItem> getEntries() {
		return getItemList();
	}
}
