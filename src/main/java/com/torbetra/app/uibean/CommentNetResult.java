/*
 * Holds one page of comments: all comments in the order they were added, the user's own comment
 * kept apart, a score table and paging counts. The list is created up front, and addAppComment
 * creates it again if it is ever null.
 */
package com.torbetra.app.uibean;

import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ScoreTableBean;

import java.util.ArrayList;
import java.util.List;

public class CommentNetResult {

    //all comment
    private List<CommentHelper> appCommentHelperList = new ArrayList<>();
    // my comment
    private CommentHelper myComment;
    /**
     * The paging fields are 0 until set and are never checked against the list size.
     */
    private int currentPage;
    private int dataCount;
    private int totalPage;
    private ScoreTableBean scoreTableBean;

    public void addAppComment(CommentHelper commentHelper) {
        if (appCommentHelperList == null) {
            appCommentHelperList = new ArrayList<>();
        }
        // Appends in call order; duplicates and null entries are kept as given.
        appCommentHelperList.add(commentHelper);
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public List<CommentHelper> getAppCommentHelperList() {
        return appCommentHelperList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getDataCount() {
        return dataCount;
    }

    public CommentHelper getMyComment() {
        return myComment;
    }

    public ScoreTableBean getScoreTableBean() {
        return scoreTableBean;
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

    public void setMyComment(CommentHelper myComment) {
        this.myComment = myComment;
    }

    public void setScoreTableBean(ScoreTableBean scoreTableBean) {
        this.scoreTableBean = scoreTableBean;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
