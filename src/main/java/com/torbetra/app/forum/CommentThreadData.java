/*
 * Holds one page of a comment thread: a header comment, the comments in the order they were added,
 * the page number, the total and count figures, and score info.
 */
package com.torbetra.app.forum;

import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentThreadData {

	private CommentHelper header;
	private List<CommentHelper> comments = new ArrayList<>();
	private int total;
	private int count;
	private int pageNo;

	private ScoreInfo info;

	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public CommentHelper getHeader() {
		return header;
	}

	public ScoreInfo getInfo() {
		return info;
	}

	public void setInfo(ScoreInfo info) {
		this.info = info;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount()
	{
		return count;
	}
	
	public void addComment(CommentHelper comment)
	{
		// Recreates the list only if it is null. getComments returns this same list, so callers
		// see comments added later.
		if( comments == null ){
			comments = new ArrayList<>();
		}
		
		comments.add(comment);
	}
	
	public void setHeader(CommentHelper header) {
		this.header = header;
	}

	public List<CommentHelper> getComments() {
		return comments;
	}

	public int getTotal() {
		return total;
	}
}
