/*
 * Holds one feedback entry parsed from JSON and binds it as a list row. The row shows the
 * question-type label joined to the message, the reply status and the creation time. The static
 * FormatJson builds an instance and fills it through formatJson. Subclasses reuse formatJson and
 * getQSTypeName and change only the layout and binding.
 */
package com.torbetra.app.common.bean;

import android.content.Context;

import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class FeedbackListHelper implements ListItem {
    private String appQSType;
    private String message;
    private String userId;
    private String userName;
    private String isWe;
    private String id;
    private String isReply;
    private String createTime;

    private String userIcon;

    /**
     * Creates an empty instance and fills it from json; subclasses declare their own FormatJson so
     * the object built has their layout and onBind.
     */
    public static FeedbackListHelper FormatJson(JSONObject json) {
        FeedbackListHelper helper = new FeedbackListHelper();
        helper.formatJson(json);
        return helper;
    }

    /**
     * Copies nine keys into the fields. org.json's optString gives "" for a missing key, so each
     * field is non-null afterwards, and a null json throws NullPointerException.
     */
    public void formatJson(JSONObject json) {
        setCreateTime(json.optString("created_at"));
        setMessage(json.optString("content"));
        setAppQSType(json.optString("type"));
        setUserId(json.optString("uid"));
        setUserName(json.optString("username"));
        setIsWe(json.optString("role"));
        setId(json.optString("id"));
        setIsReply(json.optString("is_reply"));
        setUserIcon(json.optString("avatar"));
    }

    public String getAppQSType() {
        return appQSType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIsReply() {
        return isReply;
    }

    public String getIsWe() {
        return isWe;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Maps type codes "1" to "7" onto entries 0 to 6 of the string array; for example type "3"
     * returns the third entry. Any other code returns "". The array needs at least as many entries
     * as the highest code used, or the index throws.
     */
    protected final String getQSTypeName(Context context) {
        String[] qsTypeNames = context.getResources().getStringArray(R.array.tutu_app_feedback_question);
        if (StringUtils.isEqual(getAppQSType(), "1")) {
            return qsTypeNames[0];
        } else if (StringUtils.isEqual(getAppQSType(), "2")) {
            return qsTypeNames[1];
        } else if (StringUtils.isEqual(getAppQSType(), "3")) {
            return qsTypeNames[2];
        } else if (StringUtils.isEqual(getAppQSType(), "4")) {
            return qsTypeNames[3];
        } else if (StringUtils.isEqual(getAppQSType(), "5")) {
            return qsTypeNames[4];
        } else if (StringUtils.isEqual(getAppQSType(), "6")) {
            return qsTypeNames[5];
        } else if (StringUtils.isEqual(getAppQSType(), "7")) {
            return qsTypeNames[6];
        }

        return "";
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
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // With no type, the message is shown on its own.
        if (StringUtils.isEmpty(getAppQSType())) {
            holder.setText(R.id.tutu_feedback_list_item_question, getMessage());
        } else {
            // The label and message are joined with ", " only when both are non-empty. For
            // example, type "2" with message "Crash" gives the second label followed by ", Crash",
            // while an unknown type gives just "Crash".
            StringBuffer sb = new StringBuffer(getQSTypeName(holder.getConvertView().getContext()));
            if (StringUtils.isEmpty(sb.toString()) == false
                    && StringUtils.isEmpty(getMessage()) == false) {
                sb.append(", ");
            }
            sb.append(getMessage());
            holder.setText(R.id.tutu_feedback_list_item_question, sb.toString());
        }
        // Only an is_reply of "1" selects the replying string; any other value, including empty,
        // shows the not-replied string.
        holder.setText(R.id.tutu_feedback_list_item_reply_status, StringUtils.isEqual("1", getIsReply())
                ? holder.getConvertView().getContext().getString(R.string.tutu_feedback_replying)
                : holder.getConvertView().getContext().getString(R.string.tutu_feedback_not_reply));
        holder.setText(R.id.tutu_feedback_list_item_time, getCreateTime());
    }

    public void setAppQSType(String appQSType) {
        this.appQSType = appQSType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public void setIsWe(String isWe) {
        this.isWe = isWe;
    }

    public void setMessage(String message) {
        this.message = message;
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
