/*
 * Plain holder for a content id, a good-button flag and a good-button count. readFromJson fills
 * all three from a JSON object through the setters, and callers read them back through the
 * getters.
 */
package com.torbetra.app.common.bean.video;

import org.json.JSONObject;

public class GoodButtonInfo {

    private int buttonCount;
    private int buttonFlag;
    private String contentId;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setButtonFlag(int buttonFlag) {
        this.buttonFlag = buttonFlag;
    }

    public String getContentId() {
        return contentId;
    }

    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    public int getButtonFlag() {
        return buttonFlag;
    }

    public int getButtonCount() {
        return buttonCount;
    }

    /**
     * jsonObject must be non-null. org.json's optString gives "" for a missing id, and optInt
     * falls back to 0. For example, {"id":"7","good_buttons":3} yields contentId "7", flag 0 and
     * count 3.
     */
    public void readFromJson(JSONObject jsonObject) {
        setContentId(jsonObject.optString("id"));
        setButtonFlag(jsonObject.optInt("good_button_flag", 0));
        setButtonCount(jsonObject.optInt("good_buttons", 0));
    }

}
