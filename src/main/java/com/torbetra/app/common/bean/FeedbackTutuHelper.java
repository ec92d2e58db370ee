/*
 * Parses and binds exactly as FeedbackMyHelper but inflates its own detail layout; its factory
 * returns this type so that layout is used.
 */
package com.torbetra.app.common.bean;

import com.seldato.droid.tutu.R;

import org.json.JSONObject;

public class FeedbackTutuHelper extends FeedbackMyHelper {

    public static FeedbackTutuHelper FormatJson(JSONObject json) {
        FeedbackTutuHelper helper = new FeedbackTutuHelper();
        helper.formatJson(json);
        return helper;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_detail_tutu_layout;
    }
}
