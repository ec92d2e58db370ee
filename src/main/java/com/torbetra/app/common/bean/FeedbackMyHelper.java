/*
 * Shows a feedback message in the detail conversation layout, reusing the parent's parsing and
 * type labels. The time is wrapped in dashes, and the type label and message are joined as in the
 * list row. The avatar is loaded as a circle inside a TokenChecker.refreshToken callback.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.TokenChecker;

import org.json.JSONObject;

public class FeedbackMyHelper extends FeedbackListHelper {

    /**
     * Hides the parent's factory so the result is a FeedbackMyHelper, which selects this class's
     * layout and onBind.
     */
    public static FeedbackMyHelper FormatJson(JSONObject json) {
        FeedbackMyHelper helper = new FeedbackMyHelper();
        helper.formatJson(json);
        return helper;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_detail_my_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // An empty createTime still shows the dashes, giving "-  -".
        holder.setText(R.id.tutu_feedback_detail_time, "- " + getCreateTime() + " -");
        if (StringUtils.isEmpty(getAppQSType())) {
            holder.setText(R.id.tutu_feedback_detail_message, getMessage());
        } else {
            // The label and message get a ", " between them only when both are non-empty, as in
            // FeedbackListHelper.
            StringBuffer sb = new StringBuffer(getQSTypeName(holder.getConvertView().getContext()));
            if (StringUtils.isEmpty(sb.toString()) == false
                    && StringUtils.isEmpty(getMessage()) == false) {
                sb.append(", ");
            }
            sb.append(getMessage());
            holder.setText(R.id.tutu_feedback_detail_message, sb.toString());
        }
        // The avatar is requested only when a URL exists. With an empty URL the default icon is
        // shown.
        if (StringUtils.isEmpty(getUserIcon()) == false) {
            ImageView userIcon = holder.getView(R.id.tutu_feedback_detail_user_icon);
            TokenChecker.refreshToken(holder.mContext, () -> {
                ImageLoader.getInstance()
                        .loadCircleUrl(userIcon, getUserIcon(), R.drawable.tutu_user_center_icon_default);
            });
        } else {
            ImageView userIcon = holder.getView(R.id.tutu_feedback_detail_user_icon);
            userIcon.setImageResource(R.drawable.tutu_user_center_icon_default);
        }
    }
}
