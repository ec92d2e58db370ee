/*
 * Holds four social link strings parsed from one JSON object by parseFromJson. Three getters turn
 * a null or empty value into "", so their callers can skip null checks. getYoutube returns the
 * stored value as it is and can return null if the field was never set.
 */
package com.torbetra.app.common.bean;

import com.welvelor.android.util.StringUtils;

import org.json.JSONObject;

/**
 * 关注社交方式对象
 */

public class SocialLinks {

    private String tutuService;
    private String business;
    private String twitter;
    private String youtube;

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setTutuService(String tutuService) {
        this.tutuService = tutuService;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getBusiness() {
        if (StringUtils.isEmpty(business)) {
            return "";
        }
        return business;
    }

    public String getTutuService() {
        if (StringUtils.isEmpty(tutuService)) {
            return "";
        }
        return tutuService;
    }

    public String getTwitter() {
        if (StringUtils.isEmpty(twitter)) {
            return "";
        }
        return twitter;
    }

    public String getYoutube() {
        return youtube;
    }

    /**
     * A null jsonObject throws NullPointerException; missing keys become "" through optString.
     */
    public void parseFromJson(JSONObject jsonObject) {
        setTutuService(jsonObject.optString("tutu_service"));
        setBusiness(jsonObject.optString("business"));
        setTwitter(jsonObject.optString("twitter"));
        setYoutube(jsonObject.optString("youtube"));
    }
}
