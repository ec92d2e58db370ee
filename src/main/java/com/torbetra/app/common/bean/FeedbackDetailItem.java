/*
 * One message in a feedback conversation, built with fromJson and bound into the user's message
 * layout. onBind shows the creation time wrapped as "- time -" and the message text composed as in
 * FeedbackItem. It also shows the avatar, or a default icon when there is none.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class FeedbackDetailItem extends FeedbackItem {

    public static FeedbackDetailItem fromJson(JSONObject jsonObject) {
        FeedbackDetailItem item = new FeedbackDetailItem();
        item.parseFromJson(jsonObject);
        return item;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_detail_my_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

        // For example, a createdAt of "10:00" is shown as "- 10:00 -".
        holder.setText(R.id.tutu_feedback_detail_time, "- " + getCreatedAt() + " -");

        if (StringUtils.isEmpty(getType())) {
            holder.setText(R.id.tutu_feedback_detail_message, getContent());
        } else {
            StringBuffer stringBuffer = new StringBuffer(getQuestionText(holder.getConvertView().getContext()));
            // The ", " separator goes in only when both parts are non-empty: label "L" and content
            // "C" give "L, C", while a type outside "1" to "7" yields no label and just "C".
            if (!StringUtils.isEmpty(stringBuffer.toString()) && !StringUtils.isEmpty(getContent())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(getContent());
            holder.setText(R.id.tutu_feedback_detail_message, stringBuffer.toString());
        }

        //用户头像
        if (!StringUtils.isEmpty(getAvatar())) {
            ImageView userIcon = holder.getView(R.id.tutu_feedback_detail_user_icon);
            ImageLoader.getInstance().loadCircleUrl(userIcon, getAvatar(), R.drawable.tutu_user_center_icon_default);
        } else {
            ImageView userIcon = holder.getView(R.id.tutu_feedback_detail_user_icon);
            userIcon.setImageResource(R.drawable.tutu_user_center_icon_default);
        }
    }

}
