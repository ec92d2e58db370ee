package com.torbetra.app.common.bean;

import org.json.JSONObject;

/**
 * Counts and flags such as commentCount, supportCount, isFavor and isSupport stay strings, so
 * callers must parse or compare them themselves.
 */
public class AppInfoBean2 {

    private String appId;
    private String appName;
    private String score;
    private String commentCount;
    private String content;
    private String createDate;
    private String isFavor;
    private String shareImage;
    private String isSupport;
    private String supportCount;
    private String tid;
    private String title;
    private String userName;
    private String userIcon;
    private String userId;
    private String appIcon;

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setScore(String score) {
        this.score = score;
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

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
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

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getScore() {
        return score;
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

    public String getIsSupport() {
        return isSupport;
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

    /**
     * 解析app基本信息
     */
    public void parseBaseFromJson(JSONObject jsonObject) {
        // Keys here are camelCase, unlike the snake_case keys in parseDetailFromJson. optString
        // yields an empty string for a missing key, so an absent field becomes "" rather than
        // null. A null jsonObject throws NullPointerException, since nothing checks it.
        setAppId(jsonObject.optString("appId"));
        setAppName(jsonObject.optString("appName"));
        setAppIcon(jsonObject.optString("appIcon"));
        // Score is read as text with optString, so a numeric JSON value such as 4.5 is stored as
        // the string "4.5".
        setScore(jsonObject.optString("score"));
    }

    /**
     * 解析app 评论信息
     */
    public void parseDetailFromJson(JSONObject jsonObject) {
        // Leaves appId, appName, appIcon and score untouched, so a bean already filled by
        // parseBaseFromJson keeps those values after this call.
        setTid(jsonObject.optString("tid"));
        setCommentCount(jsonObject.optString("comment_count"));
        setContent(jsonObject.optString("content"));
        setCreateDate(jsonObject.optString("create_date"));
        setSupportCount(jsonObject.optString("support_count"));
        setIsFavor(jsonObject.optString("is_favor"));
        setTitle(jsonObject.optString("title"));
        setUserIcon(jsonObject.optString("user_icon"));
        setUserName(jsonObject.optString("user_name"));
        setUserId(jsonObject.optString("user_id"));
        setIsSupport(jsonObject.optString("is_support"));
        setShareImage(jsonObject.optString("share_image"));
    }

}
