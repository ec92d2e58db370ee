/*
 * Base result for paged lists: one list of ListItem plus the current page, item count and page
 * total, all filled in by whoever parses the response. Subclasses give their own names for adding
 * to and reading this same list.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

public class CommonNetResult {

    /**
     * The single list behind every subclass's add and get methods.
     */
    private List<ListItem> helperResultList = new ArrayList<>();

    /**
     * These default to 0 and are stored as given, without any check against the list.
     */
    private int currentPage;
    private int dataCount;
    private int totalPage;

    public void addHelper(ListItem listItem) {
        if (helperResultList == null) {
            helperResultList = new ArrayList<>();
        }
        helperResultList.add(listItem);
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public int getDataCount() {
        return dataCount;
    }

    public List<ListItem> getResultHelperList() {
        return helperResultList;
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
