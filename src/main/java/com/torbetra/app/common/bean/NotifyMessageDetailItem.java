/*
 * Draws one row of a notification detail list, built from JSON and rendered by onBind.
 * loadFromJson fills seven string fields. onBind picks the message text from messageType, sets the
 * time, and loads the sender's icon as a circle. User id, user name and message source are stored
 * and exposed but not drawn here.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class NotifyMessageDetailItem implements ListItem {

    private String userId;
    private String userName;
    private String userIcon;
    private String content;
    private String createDate;
    private String messageSource;
    private String messageType;

    /**
     * Leaves every field null until loadFromJson or the setters fill them.
     */
    public NotifyMessageDetailItem(){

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

    @Override
    public void onBind(ViewHolder holder) {
        // Only praise and postPraise replace the text with a fixed string resource. forumReply,
        // reply and every other type, empty included, show the content as sent; a type of comment,
        // for example, shows content.
        if(StringUtils.equals(getMessageType(), "praise")){
            holder.setText(R.id.tutu_notify_message_detail_message, holder.getConvertView().getResources().getString(R.string.tutu_notify_praise));
        }else if(StringUtils.equals(getMessageType(), "forumReply")){
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        }else if(StringUtils.equals(getMessageType(), "postPraise")){
            holder.setText(R.id.tutu_notify_message_detail_message, holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise));
        }else if(StringUtils.equals(getMessageType(), "reply")){
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        }else{
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        }
        holder.setText(R.id.tutu_notify_message_detail_time, getCreateDate());
        // For an empty icon URL no load is made, so the view keeps whatever image it already has.
        if(!StringUtils.isEmpty(getUserIcon())){
            ImageView userIcon = holder.getView(R.id.tutu_notify_message_detail_user_icon);
            ImageLoader.getInstance().loadCircleUrl(userIcon, getUserIcon(), R.drawable.tutu_user_center_icon_default);
        }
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

    /**
     * optString turns a missing key into an empty string. An absent message_type therefore falls
     * to the content branch in onBind, and an absent user_icon skips the icon load.
     */
    public void loadFromJson(JSONObject jsonObject){
        setMessageSource(jsonObject.optString("message_source"));
        setMessageType(jsonObject.optString("message_type"));
        setUserId(jsonObject.optString("user_id"));
        setUserName(jsonObject.optString("user_name"));
        setUserIcon(jsonObject.optString("user_icon"));
        setContent(jsonObject.optString("content"));
        setCreateDate(jsonObject.optString("create_date"));
    }
}
