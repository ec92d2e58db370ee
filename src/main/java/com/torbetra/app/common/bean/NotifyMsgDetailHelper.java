/*
 * Shows one row of a notification detail list. formatJson copies the source, type, sender and
 * content from JSON. onBind picks the message text from the type, sets the time, and loads the
 * sender's avatar as a circle when a URL is present.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

/**
 * 消息通知
 */
public class NotifyMsgDetailHelper implements ListItem {
    /**
     * Read from message_source; onBind does not use it.
     */
    private String messageSource;
    /**
     * 消息类型：
     * reply:评论回复
     * forumReply:论坛帖子回复
     * postPraise:论坛帖子点赞
     * praise:应用点赞
     */
    private String messageType;

    private String content;

    private String userId;

    private String userIcon;

    private String userName;

    private String createDate;

    /**
     * Keys are snake_case throughout, unlike NotifyMsgBean, which reads the sender from send_id
     * and send_name. Missing keys become empty strings, and a null object throws
     * NullPointerException.
     */
    public void formatJson(JSONObject jsonObject) {
        setMessageSource(jsonObject.optString("message_source"));
        setMessageType(jsonObject.optString("message_type"));
        setUserId(jsonObject.optString("user_id"));
        setUserName(jsonObject.optString("user_name"));
        setUserIcon(jsonObject.optString("user_icon"));
        setContent(jsonObject.optString("content"));
        setCreateDate(jsonObject.optString("create_date"));
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public String getMessageType() {
        return messageType;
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

    @Override
    public void onBind(ViewHolder holder) {
        // praise and postPraise show fixed localized strings and ignore content. forumReply, reply
        // and every other type, including an empty one, show content. Example: type postPraise
        // with content "nice" shows the forum praise string, while type reply shows "nice".
        if (StringUtils.isEqual(getMessageType(), "praise")) {
            holder.setText(R.id.tutu_notify_message_detail_message, holder.getConvertView().getResources()
                    .getString(R.string.tutu_notify_praise));
        } else if (StringUtils.isEqual(getMessageType(), "forumReply")) {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        } else if (StringUtils.isEqual(getMessageType(), "postPraise")) {
            holder.setText(R.id.tutu_notify_message_detail_message, holder.getConvertView()
                    .getResources().getString(R.string.tutu_notify_forum_praise));
        } else if (StringUtils.isEqual(getMessageType(), "reply")) {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        } else {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        }
        // createDate is shown as received, without formatting.
        holder.setText(R.id.tutu_notify_message_detail_time, getCreateDate());
        // The avatar loads only for a non-empty URL, inside the TokenChecker.refreshToken
        // callback, with the default user icon as placeholder.
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageView userIcon = holder.getView(R.id.tutu_notify_message_detail_user_icon);
            TokenChecker.refreshToken(holder.mContext, () -> ImageLoader.getInstance().loadCircleUrl(userIcon, getUserIcon(), R.drawable.tutu_user_center_icon_default));
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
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

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_notify_message_detail_item_layout;
    }
}
