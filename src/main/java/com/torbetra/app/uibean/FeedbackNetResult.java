/*
 * A feedback result that keeps its items in the inherited list and adds a result-type string and a
 * related message bean, both null until set.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;
import com.torbetra.app.common.bean.NotifyMsgRelateBean;

import java.util.List;

public class FeedbackNetResult extends CommonNetResult {


    private String resultType;

    private NotifyMsgRelateBean  relateBean;

    /**
     * Same effect as addHelper; getFeedbackList returns that same list.
     */
    public void addFeedbackHelper(ListItem listItem) {
        addHelper(listItem);
    }

    public List<ListItem> getFeedbackList() {
        return getResultHelperList();
    }

    public NotifyMsgRelateBean getRelateBean() {
        return relateBean;
    }

    public String getResultType() {
        return resultType;
    }

    public void setRelateBean(NotifyMsgRelateBean relateBean) {
        this.relateBean = relateBean;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
