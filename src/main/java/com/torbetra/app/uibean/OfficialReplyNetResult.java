/*
 * Holds one page of official replies with the current page, item count and page total. The layout
 * matches CommonNetResult, but the list is typed to OfficialReplyHelper instead of ListItem. The
 * list starts empty and is created again if it is null before an add.
 */
package com.torbetra.app.uibean;

import com.torbetra.app.common.bean.OfficialReplyHelper;

import java.util.ArrayList;
import java.util.List;

public class OfficialReplyNetResult {

	/**
	 * getOfficialReplyList returns this list live, not a copy.
	 */
	private List<OfficialReplyHelper> officialReplyList = new ArrayList<OfficialReplyHelper>();
	/**
	 * Paging counts default to 0 and are stored as given.
	 */
	private int currentPage;
	private int dataCount;
	private int totalPage;

	public void addOfficialReply(OfficialReplyHelper officialReplyHelper) {
		if (officialReplyList == null) {
			officialReplyList = new ArrayList<OfficialReplyHelper>();
		}
		officialReplyList.add(officialReplyHelper);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getDataCount() {
		return dataCount;
	}

	public List<OfficialReplyHelper> getOfficialReplyList() {
		return officialReplyList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
