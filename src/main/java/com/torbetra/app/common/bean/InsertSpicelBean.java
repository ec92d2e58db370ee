/*
 * Holds one page of a home-page topic list as parsed from a response: the paging counters, the app
 * items, and the topic's own info in special_info. It mirrors HomeInsertBean but has a fixed item
 * type and no type field. The Activity can be set but has no getter here.
 */
package com.torbetra.app.common.bean;

import com.google.gson.annotations.Expose;

import android.app.Activity;

import java.util.List;

/**
 * 首页专题 列表
 */
public class InsertSpicelBean {
    @Expose
    private int currentPage;
    @Expose
    private int dataCount;
    @Expose
    private List<HomeInsertListHelper> dataList;
    @Expose
    private SpecialInfoBean special_info;

    @Expose
    private int totalPage;
    /**
     * Transient, so it is never filled from JSON and must be set in code.
     */
    protected transient Activity activity;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getDataCount() {
        return dataCount;
    }

    public List<HomeInsertListHelper> getDataList() {
        return dataList;
    }

    public SpecialInfoBean getSpecial_info() {
        return special_info;
    }

    public int getTotalPage() {
        return totalPage;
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

    public void setDataList(List<HomeInsertListHelper> dataList) {
        this.dataList = dataList;
    }

    public void setSpecial_info(SpecialInfoBean special_info) {
        this.special_info = special_info;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
