/*
 * Gathers forum list data into three ListItem lists (posts, hot-app items and hot stick items),
 * each starting empty, plus a page number and a total count. The typed add methods and the
 * ListItem overloads write into the same lists. The getters return those lists live.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.common.bean.HotStickHelper;
import com.torbetra.app.forum.ForumPostItem;

import java.util.ArrayList;
import java.util.List;

public class ForumListNetResult {

    private List<ListItem> forumPostListHelpers = new ArrayList<>();
    private List<ListItem> forumHotAppForumItemHelpers = new ArrayList<>();
    private List<ListItem> forumHotStickHelpers = new ArrayList<>();
    /**
     * Starts at 1 until it is set.
     */
    private int currentForumListPage = 1;
    /**
     * Stored as given; it is not tied to the sizes of the lists.
     */
    private int totalDataCount;

    public void addForumHotAppForumItemHelper(HotAppForumItemHelper helper) {
        forumHotAppForumItemHelpers.add(helper);
    }

    public void addForumHotStick(HotStickHelper helper) {
        forumHotStickHelpers.add(helper);
    }

    /**
     * When the argument's static type is ForumPostItem, this overload is chosen; a plain ListItem
     * goes to the overload below, but both append to the same list.
     */
    public void addForumPostHelpers(ForumPostItem forumPostItem) {
        forumPostListHelpers.add(forumPostItem);
    }

    public int getCurrentForumListPage() {
        return currentForumListPage;
    }

    public List<ListItem> getForumHotAppForumItemHelpers() {
        return forumHotAppForumItemHelpers;
    }

    public List<ListItem> getForumHotStickHelpers() {
        return forumHotStickHelpers;
    }

    public List<ListItem> getForumPostListHelpers() {
        return forumPostListHelpers;
    }

    public int getTotalDataCount() {
        return totalDataCount;
    }

    public void setCurrentForumListPage(int currentForumListPage) {
        this.currentForumListPage = currentForumListPage;
    }

    public void setTotalDataCount(int totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    /**
     * Lets rows of any ListItem type sit in the post list alongside posts.
     */
    public void addForumPostHelpers(ListItem forumPostItem) {
        this.forumPostListHelpers.add(forumPostItem);
    }

    /**
     * Inserts and shifts later items back; position must be between 0 and size, or ArrayList
     * throws IndexOutOfBoundsException.
     */
    public void addForumPostHelpers(int position, ListItem forumPostItem) {
        this.forumPostListHelpers.add(position, forumPostItem);
    }
}
