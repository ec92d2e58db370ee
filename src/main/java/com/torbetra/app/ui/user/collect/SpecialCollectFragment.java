/*
 * Sets up the shared collection list for collected specials, giving it a fixed tag, empty-state
 * text and collect type, and logs a Umeng analytics event when the view is initialized.
 */
package com.torbetra.app.ui.user.collect;

import android.os.Bundle;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class SpecialCollectFragment extends BasicCollectFragment {
    @Override
    public String getFragmentTag() {
        return "SpecialCollectFragment";
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_special;
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_SPECIAL;
    }

    /**
     * Logs the analytics event first, then hands view setup to the base class.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // 添加友盟页面埋点 开始
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_46");
        // 添加友盟页面埋点 结束
        super.initView(savedInstanceState);
    }
}
