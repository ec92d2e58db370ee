/*
 * A reply page result: forum comments go into the inherited list that getReplyList returns, and
 * pageSize sits beside the inherited paging counts.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.ForumCommentHelper;

import java.util.List;

public class ForumReplyNetResult extends CommonNetResult {

    private int pageSize;

    public void addForumCommentHelper(ForumCommentHelper commentHelper) {
        addHelper(commentHelper);
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ListItem> getReplyList() {
        return getResultHelperList();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
