/*
 * Holds four contact and link strings that formatJson reads from the JSON keys "tutu_service",
 * "business", "twitter" and "youtube". The getters for the first three return "" in place of a
 * null or empty value, so callers can use them without null checks.
 */
package com.torbetra.app.common.bean;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

public class AboutInfoBean {
    private String customService;
    private String business;
    private String twitterAddress;
    private String youtubeAddress;

    public String getCustomService() {
        return StringUtils.isEmpty(customService)? "" :customService;
    }

    public void setCustomService(String customService) {
        this.customService = customService;
    }

    public String getBusiness() {
        return StringUtils.isEmpty(business)? "" :business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getTwitterAddress() {
        return StringUtils.isEmpty(twitterAddress)? "" :twitterAddress;
    }

    public void setTwitterAddress(String twitterAddress) {
        this.twitterAddress = twitterAddress;
    }

    /**
     * Unlike the other getters, this returns the stored value unchanged, so a null passed to
     * setYoutubeAddress reaches the caller.
     */
    public String getYoutubeAddress() {
        return youtubeAddress;
    }

    public void setYoutubeAddress(String youtubeAddress) {
        this.youtubeAddress = youtubeAddress;
    }

    public void formatJson(JSONObject jsonObject) {
        setCustomService(jsonObject.optString("tutu_service"));
        setBusiness(jsonObject.optString("business"));
        setTwitterAddress(jsonObject.optString("twitter"));
        setYoutubeAddress(jsonObject.optString("youtube"));
    }
}
