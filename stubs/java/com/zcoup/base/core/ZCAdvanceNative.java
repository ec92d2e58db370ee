/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's ZCAdvanceNative: the fields of a loaded native ad.
 * The stand-in SDK never loads one, so nothing builds it with content.
 */
package com.zcoup.base.core;

import android.view.View;

public class ZCAdvanceNative extends ZCNative {

    private String title;
    private String desc;
    private String iconUrl;
    private String imageUrl;
    private String buttonStr;
    private String rate;
    private String adChoiceLinkUrl;

    public ZCAdvanceNative(android.content.Context context) {
        super(context);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public String getRate() {
        return rate;
    }

    public String getAdChoiceLinkUrl() {
        return adChoiceLinkUrl;
    }

    public void registeADClickArea(View view) {
    }
}
