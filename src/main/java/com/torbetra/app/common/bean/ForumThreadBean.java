/*
 * A plain holder for a forum thread and its linked app, with no view binding. It is filled from
 * JSON by two methods: formatJson sets the thread fields and formatAppInfo sets the app fields.
 * Each writes only its own fields, so they can be called in either order or alone. Counts, flags
 * and the score stay as raw strings.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class ForumThreadBean {
    private String tid;
    private String title;
    private String content;
    private String commentCount;
    private String supportCount;
    private String createDate;
    private String userId;
    private String userName;
    private String userIcon;
    private String isFavor;
    private String appId;
    private String appName;
    private String appIcon;
    private String appScore;
    private String shareImage;
    /**
     * Holds the "is_support" flag, unlike supportCount, which holds the "support_count" number.
     */
    private String support;

    /**
     * Sets only the four app fields, with appScore read from "score"; optString gives "" for
     * missing keys, and a null json throws.
     */
    public void formatAppInfo(JSONObject json) {
        setAppId(json.optString("appId"));
        setAppName(json.optString("appName"));
        setAppIcon(json.optString("appIcon"));
        setAppScore(json.optString("score"));
    }

    /**
     * Sets twelve thread fields and leaves the app fields as they were. Missing keys become "",
     * and no value is parsed or checked.
     */
    public void formatJson(JSONObject json) {
        setTid(json.optString("tid"));
        setCommentCount(json.optString("comment_count"));
        setContent(json.optString("content"));
        setCreateDate(json.optString("create_date"));
        setSupportCount(json.optString("support_count"));
        setIsFavor(json.optString("is_favor"));
        setTitle(json.optString("title"));
        setUserIcon(json.optString("user_icon"));
        setUserName(json.optString("user_name"));
        setUserId(json.optString("user_id"));
        setSupport(json.optString("is_support"));
        setShareImage(json.optString("share_image"));
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppScore() {
        return appScore;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIsFavor() {
        return isFavor;
    }

    public String getShareImage() {
        return shareImage;
    }

    /**
     * Returns the is_support flag, not a count.
     */
    public String getSupport() {
        return support;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setIsFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
