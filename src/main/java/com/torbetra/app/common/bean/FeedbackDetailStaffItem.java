/*
 * Staff side of a feedback conversation: it parses and binds exactly like FeedbackDetailItem and
 * differs only in the layout it inflates, while fromJson returns this subclass.
 */
package com.torbetra.app.common.bean;

import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class FeedbackDetailStaffItem extends FeedbackDetailItem {

    public static FeedbackDetailStaffItem fromJson(JSONObject jsonObject) {
        FeedbackDetailStaffItem item = new FeedbackDetailStaffItem();
        item.parseFromJson(jsonObject);
        return item;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_detail_tutu_layout;
    }
}
