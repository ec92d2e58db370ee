/*
 * Holds one message record from the server, filled by loadFromJson and read through getters. Every
 * field is a string, status and dates included, with no parsing or checks.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

public class MessageInfo {

    private String messageType;
    private String messageId;
    private String content;
    private String messageSource;
    private String createDate;
    private String postTitle;
    /**
     * Kept as the raw string from read_status, so callers must compare it as text, not as a
     * boolean.
     */
    private String readStatus;
    private String relateId;
    private String relateName;
    private String userIcon;
    private String sendId;
    private String sendName;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void setRelateName(String relateName) {
        this.relateName = relateName;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getRelateName() {
        return relateName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendName() {
        return sendName;
    }

    /**
     * Most keys are snake_case, but userIcon and relateName are read in camelCase, so those two
     * must arrive spelled exactly that way. For a missing key, optString gives an empty string
     * rather than null, so after this call no getter returns null; before it, all of them return
     * null. A numeric value is stored as its text, so a read_status of 1 becomes "1".
     */
    public void loadFromJson(JSONObject jsonObject){
        setMessageId(jsonObject.optString("message_id"));
        setContent(jsonObject.optString("content"));
        setSendId(jsonObject.optString("send_id"));
        setSendName(jsonObject.optString("send_name"));
        setUserIcon(jsonObject.optString("userIcon"));
        setMessageSource(jsonObject.optString("message_source"));
        setCreateDate(jsonObject.optString("create_date"));
        setMessageType(jsonObject.optString("message_type"));
        setRelateName(jsonObject.optString("relateName"));
        setRelateId(jsonObject.optString("relate_id"));
        setReadStatus(jsonObject.optString("read_status"));
        setPostTitle(jsonObject.optString("post_title"));
    }
}
