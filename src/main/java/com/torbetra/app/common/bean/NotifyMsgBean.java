/*
 * Holds one notification message, with its sender, source, time, read status and related-item
 * details, all as plain strings. Only formatJson reads JSON: it copies each key through the
 * matching setter, and the getters return the values unchanged.
 */
package com.torbetra.app.common.bean;

import org.json.JSONObject;

/**
 * 消息通知
 */
public class NotifyMsgBean {
    /**
     * 消息类型：
     * reply:评论回复
     * forumReply:论坛帖子回复
     * postPraise:论坛帖子点赞
     * praise:应用点赞
     */
    private String messageType;

    /**
     * Raw read_status value; it is not parsed or turned into a boolean here.
     */
    private String readStatus;

    /**
     * Message text, read from the content key.
     */
    private String notifyMsg;

    /**
     * Filled from the message_source key.
     */
    private String notifyPlate;

    private String notifyTime;

    /**
     * userId, userName and userIcon describe the sender and come from send_id, send_name and
     * userIcon in the JSON.
     */
    private String userId;

    private String userIcon;

    private String userName;

    /**
     * relate_id and relateName link the message to another item; relateName and userIcon are the
     * only camelCase keys read.
     */
    private String relateId;

    private String relateName;

    private String postTitle;

    private String msgId;

    /**
     * Expects a non-null object, since calling optString on null throws NullPointerException.
     * Missing keys become empty strings rather than null, and keys outside this list are ignored.
     */
    public void formatJson(JSONObject jsonObject) {
        setMsgId(jsonObject.optString("message_id"));
        setNotifyMsg(jsonObject.optString("content"));
        setUserId(jsonObject.optString("send_id"));
        setUserName(jsonObject.optString("send_name"));
        setUserIcon(jsonObject.optString("userIcon"));
        setNotifyPlate(jsonObject.optString("message_source"));
        setNotifyTime(jsonObject.optString("create_date"));
        setMessageType(jsonObject.optString("message_type"));
        setRelateName(jsonObject.optString("relateName"));
        setRelateId(jsonObject.optString("relate_id"));
        setReadStatus(jsonObject.optString("read_status"));
        setPostTitle(jsonObject.optString("post_title"));
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNotifyMsg() {
        return notifyMsg;
    }

    public String getNotifyPlate() {
        return notifyPlate;
    }

    public String getNotifyTime() {
        return notifyTime;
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

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }

    public void setNotifyPlate(String notifyPlate) {
        this.notifyPlate = notifyPlate;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
