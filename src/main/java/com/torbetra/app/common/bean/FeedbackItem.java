/*
 * Feedback entry in the user's feedback list, parsed from JSON by parseFromJson and shown by
 * onBind. onBind builds the question line from a label, picked by getQuestionText from the numeric
 * type, followed by the free content. It then shows a replied or not-replied status from isReply,
 * and the creation time. Subclasses reuse the fields, the parsing and getQuestionText, and replace
 * only the layout and binding.
 */
package com.torbetra.app.common.bean;

import android.content.Context;

import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class FeedbackItem implements ListItem {

    private String createdAt;
    private String content;
    private String type;
    private String uid;
    private String username;
    private String role;
    private String id;
    private String isReply;
    private String avatar;

    /**
     * Static factory that creates a bare item and fills it. Subclasses declare their own fromJson
     * so that the returned object has the subclass type.
     */
    public static FeedbackItem fromJson(JSONObject jsonObject) {
        FeedbackItem item = new FeedbackItem();
        item.parseFromJson(jsonObject);
        return item;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

        // An empty type means no question category, so the content alone is shown.
        if (StringUtils.isEmpty(getType())) {
            holder.setText(R.id.tutu_feedback_list_item_question, getContent());
        } else {
            StringBuffer stringBuffer = new StringBuffer(getQuestionText(holder.getConvertView().getContext()));
            // The separator goes only between two non-empty parts: label "L" with content "C"
            // shows "L, C", and a label with empty content shows "L".
            if (!StringUtils.isEmpty(stringBuffer.toString()) && !StringUtils.isEmpty(getContent())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(getContent());
            holder.setText(R.id.tutu_feedback_list_item_question, stringBuffer.toString());
        }

        // Only the exact string "1" counts as replying; any other value shows the not-replied
        // text.
        holder.setText(R.id.tutu_feedback_list_item_reply_status, StringUtils.isEqual("1", getIsReply()) ?
                holder.getConvertView().getContext().getString(R.string.tutu_feedback_replying) :
                holder.getConvertView().getContext().getString(R.string.tutu_feedback_not_reply)
        );

        holder.setText(R.id.tutu_feedback_list_item_time, getCreatedAt());

    }


    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getIsReply() {
        return isReply;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Maps types "1" to "7" onto entries 0 to 6 of the string array resource; for example, type
     * "3" gives array[2]. Any other type, including empty, returns "". The array is loaded on each
     * call, and a type whose index exceeds the array's length throws
     * ArrayIndexOutOfBoundsException. The method is final so every subclass shares the same
     * mapping.
     */
    protected final String getQuestionText(Context context) {
        String result = "";
        String[] array = context.getResources().getStringArray(R.array.tutu_app_feedback_question);

        if (StringUtils.isEqual(getType(), "1")) {
            result = array[0];
        } else if (StringUtils.isEqual(getType(), "2")) {
            result = array[1];
        } else if (StringUtils.isEqual(getType(), "3")) {
            result = array[2];
        } else if (StringUtils.isEqual(getType(), "4")) {
            result = array[3];
        } else if (StringUtils.isEqual(getType(), "5")) {
            result = array[4];
        } else if (StringUtils.isEqual(getType(), "6")) {
            result = array[5];
        } else if (StringUtils.isEqual(getType(), "7")) {
            result = array[6];
        }
        return result;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }


    /**
     * Every field comes from optString, so a missing key leaves an empty string; a null jsonObject
     * throws NullPointerException.
     */
    public void parseFromJson(JSONObject jsonObject) {
        setCreatedAt(jsonObject.optString("created_at"));
        setContent(jsonObject.optString("content"));
        setType(jsonObject.optString("type"));
        setUid(jsonObject.optString("uid"));
        setUsername(jsonObject.optString("username"));
        setRole(jsonObject.optString("role"));
        setId(jsonObject.optString("id"));
        setIsReply(jsonObject.optString("is_reply"));
        setAvatar(jsonObject.optString("avatar"));
    }
}
