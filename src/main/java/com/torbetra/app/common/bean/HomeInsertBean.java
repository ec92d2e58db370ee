/*
 * Holds one page of a home-page list as parsed from a response: the page counters and the item
 * list, plus an Activity and a type that are set from code. Subclasses bind it as a list row and
 * use type as a string resource id, both for the title and to choose which list to load.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;

import com.welvelor.recylerview.adapter.ListItem;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 首页列表
 */
public class HomeInsertBean<T extends ListItem> {
    @Expose
    private int currentPage;
    @Expose
    private int dataCount;
    @Expose
    private List<T> dataList;

    @Expose
    private int totalPage;
    protected transient Activity activity;

    /**
     * Stays 0 until a caller sets it. Subclasses pass it straight to getString, so it must hold a
     * valid string resource id before binding.
     */
    private int type = 0;

    public Activity getActivity() {
        return activity;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getDataCount() {
        return dataCount;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getType() {
        return type;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setType(int type) {
        this.type = type;
    }
}
