/*
 * Fills a comment id, a support count and a boolean flag from a JSONObject response. A null object
 * leaves all three at their defaults: null, 0 and false.
 */
package com.torbetra.app.uibean;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

public class SupportCommentNetResult {

    private String commentId;

    private int count;

    private boolean isSupport;

    public void formatJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing key gives optString's default string, not null.
            setCommentId(jsonObject.optString("commentId"));
            // A missing or non-numeric supportNum gives 0.
            setCount(jsonObject.optInt("supportNum", 0));
            setSupport(jsonObject.optString("is_support"));
        }
    }

    public String getCommentId() {
        return commentId;
    }

    public int getCount() {
        return count;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSupport(String isSupport) {
        // True only when StringUtils.equals matches "y"; any other string, such as "yes", gives
        // false.
        this.isSupport = StringUtils.equals(isSupport, "y");
    }
}
