/*
 * Holds a related item, created through fromJson and read through getters. All six fields, score
 * and type included, stay raw strings, and optString makes any missing key an empty string.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class RelateInfo {

    private String relateId;
    private String title;
    private String icon;
    private String desc;
    private String type;
    private String score;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds a fresh instance and fills it in one step, so callers never receive one with null
     * fields.
     */
    public static RelateInfo fromJson(JSONObject jsonObject){
        RelateInfo relateInfo = new RelateInfo();
        relateInfo.loadFromJson(jsonObject);
        return relateInfo;
    }

    public void loadFromJson(JSONObject jsonObject){
        setRelateId(jsonObject.optString("relate_id"));
        setTitle(jsonObject.optString("title"));
        setIcon(jsonObject.optString("icon"));
        setDesc(jsonObject.optString("desc"));
        // type is kept as plain text; no set of allowed values is checked here.
        setType(jsonObject.optString("type"));
        setScore(jsonObject.optString("score"));
    }
}
