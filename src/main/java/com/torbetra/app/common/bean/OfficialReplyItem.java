/*
 * Shows a list row pairing a user's comment with the official reply to it, filled from JSON and
 * displayed as four text views.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class OfficialReplyItem implements ListItem {

    private String content;
    private String comment;
    private String userName;
    private String createDate;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_official_reply_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Each field maps to one text view; a key missing from the JSON shows as empty text
        // because optString returned an empty string.
        holder.setText(R.id.tutu_official_reply_comment, getComment());
        holder.setText(R.id.tutu_official_reply_user_name, getUserName());
        holder.setText(R.id.tutu_official_reply_create_date, getCreateDate());
        holder.setText(R.id.tutu_official_reply_content, getContent());
    }

    public String getComment() {
        return comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public void loadFromJson(JSONObject jsonObject){
        // The reply text is read from the key officalReply, spelled exactly so, and stored as
        // content; the user's own text comes from comment.
        setContent(jsonObject.optString("officalReply"));
        setComment(jsonObject.optString("comment"));
        setUserName(jsonObject.optString("user_name"));
        setCreateDate(jsonObject.optString("create_date"));
    }
}
