/*
 * Plain holder for a title, description and icon string, filled from the "title", "desc" and
 * "icon" keys by parseFromJson. Missing keys become empty strings, and a null object throws
 * NullPointerException.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class TitleDescBean {

    private String title;
    private String desc;
    private String icon;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void parseFromJson(JSONObject jsonObject) {
        setTitle(jsonObject.optString("title"));
        setDesc(jsonObject.optString("desc"));
        setIcon(jsonObject.optString("icon"));
    }
}
