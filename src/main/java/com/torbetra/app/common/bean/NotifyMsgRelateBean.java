/*
 * Holds one related entry (id, title, icon, description, type and score) read from a JSON object.
 * CreateByJson makes an instance and fills it through formatJson, and every value, score included,
 * is kept as a string.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class NotifyMsgRelateBean {
    private String relateDesc;
    private String relateIcon;
    private String relateId;
    private String relateScore;
    private String relateTitle;
    private String relateType;
    
    /**
     * Shorthand for a new instance followed by formatJson. A null jsonObject throws a
     * NullPointerException inside formatJson, because no null check is made there.
     */
    public static NotifyMsgRelateBean CreateByJson(JSONObject jsonObject){
        NotifyMsgRelateBean relateBean=new NotifyMsgRelateBean();
        relateBean.formatJson(jsonObject);
        return relateBean;
    }

    /**
     * Only the id comes from a prefixed key (relate_id); the other fields use plain keys such as
     * title or score. optString gives an empty string for a missing key, so no field is null after
     * this call.
     */
    public void formatJson(JSONObject jsonObject) {
        setRelateId(jsonObject.optString("relate_id"));
        setRelateTitle(jsonObject.optString("title"));
        setRelateIcon(jsonObject.optString("icon"));
        setRelateDesc(jsonObject.optString("desc"));
        setRelateType(jsonObject.optString("type"));
        setRelateScore(jsonObject.optString("score"));
    }
    
    public String getRelateDesc() {
        return relateDesc;
    }

    public String getRelateIcon() {
        return relateIcon;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getRelateScore() {
        return relateScore;
    }

    public String getRelateTitle() {
        return relateTitle;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateDesc(String relateDesc) {
        this.relateDesc = relateDesc;
    }

    public void setRelateIcon(String relateIcon) {
        this.relateIcon = relateIcon;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void setRelateScore(String relateScore) {
        this.relateScore = relateScore;
    }

    public void setRelateTitle(String relateTitle) {
        this.relateTitle = relateTitle;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }
}
