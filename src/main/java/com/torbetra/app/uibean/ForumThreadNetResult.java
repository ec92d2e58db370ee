/*
 * Pairs the inherited paged list with one thread bean, which stays null until set.
 */
package com.torbetra.app.uibean;

import com.torbetra.app.common.bean.ForumThreadBean;

public class ForumThreadNetResult extends CommonNetResult{

    private ForumThreadBean forumThreadBean;

    public ForumThreadBean getForumThreadBean() {
        return forumThreadBean;
    }

    public void setForumThreadBean(ForumThreadBean forumThreadBean) {
        this.forumThreadBean = forumThreadBean;
    }
}
