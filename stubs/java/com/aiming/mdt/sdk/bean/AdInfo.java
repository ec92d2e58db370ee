/*
 * Stand-in for the AdTiming SDK's AdInfo: the fields of a native ad.
 */
package com.aiming.mdt.sdk.bean;

public class AdInfo {

    private int type;
    private String title;
    private String desc;
    private String callToActionText;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }
}
