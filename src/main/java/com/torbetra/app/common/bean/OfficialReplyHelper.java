/*
 * A list row for an official reply. formatJson copies four strings from a JSON object, and onBind
 * writes them into the four text views of the layout that getItemLayoutId returns.
 */
package com.torbetra.app.common.bean;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class OfficialReplyHelper implements ListItem{
    private String comment;
    private String createDate;
    private String officialReply;
    private String userName;
    
    public void formatJson(JSONObject jsonObject){
        // The reply is read from the key officalReply, spelled exactly as it stands. If the JSON
        // uses a different spelling, officialReply becomes an empty string, because optString
        // returns "" for a missing key.
        setOfficialReply(jsonObject.optString("officalReply"));
        setComment(jsonObject.optString("comment"));
        setUserName(jsonObject.optString("user_name"));
        setCreateDate(jsonObject.optString("create_date"));
    }

    public String getComment() {
        return comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOfficialReply() {
        return officialReply;
    }

    public String getUserName() {
        return userName;
    }
    
    /**
     * Each getter feeds one view id, so a value that neither formatJson nor a setter has set is
     * passed through as null.
     */
    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_official_reply_comment, getComment());
        holder.setText(R.id.tutu_official_reply_user_name, getUserName());
        holder.setText(R.id.tutu_official_reply_create_date, getCreateDate());
        holder.setText(R.id.tutu_official_reply_content, getOfficialReply());
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setOfficialReply(String officialReply) {
        this.officialReply = officialReply;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_official_reply_item_layout;
    }
}
