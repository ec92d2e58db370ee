/*
 * Plain holder for a wallpaper special's name, description and icon, read from the JSON keys
 * "title", "desc" and "icon".
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class WallpaperSpecialBean {

    private String specialDesc;
    private String specialIcon;
    private String specialName;

    /**
     * There is no null check here, so the caller must pass a non-null object. A missing key is
     * stored as an empty string.
     */
    public void formatJson(JSONObject json) {
        setSpecialName(json.optString("title"));
        setSpecialDesc(json.optString("desc"));
        setSpecialIcon(json.optString("icon"));
    }

    public String getSpecialDesc() {
        return specialDesc;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialDesc(String specialDesc) {
        this.specialDesc = specialDesc;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

}
