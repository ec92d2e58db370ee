/*
 * Collects one page of forum data: one hot-app item, a list of hot stick items and a list of forum
 * posts, plus paging numbers. Both lists start empty and grow only through the add methods. The
 * getters return the live lists, so callers share their contents.
 */
package com.torbetra.app.uibean;

import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.common.bean.HotStickHelper;
import com.torbetra.app.forum.ForumPostItem;

import java.util.ArrayList;
import java.util.List;

public class AppForumListNetResult {

    private HotAppForumItemHelper hotAppForumItemHelper;
    private List<HotStickHelper> hotStickHelpers = new ArrayList<>();
    private List<ForumPostItem> forumPostListHelpers = new ArrayList<>();
    /**
     * Starts at 1, not 0, until setCurrentPage changes it.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until set; nothing here derives it from the list sizes.
     */
    private int pageSize;

    public void addForumListHelper(ForumPostItem helper) {
        forumPostListHelpers.add(helper);
    }

    public void addHotStickHelper(HotStickHelper helper) {
        hotStickHelpers.add(helper);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<ForumPostItem> getForumPostListHelpers() {
        return forumPostListHelpers;
    }

    public HotAppForumItemHelper getHotAppForumItemHelper() {
        return hotAppForumItemHelper;
    }

    public List<HotStickHelper> getHotStickHelpers() {
        return hotStickHelpers;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setHotAppForumItemHelper(HotAppForumItemHelper hotAppForumItemHelper) {
        this.hotAppForumItemHelper = hotAppForumItemHelper;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
