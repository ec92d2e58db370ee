/*
 * Sets up the shared collection list for collected apps, supplying its empty-state text and
 * collect type, and logs a Umeng analytics event when the view is initialized.
 */
package com.torbetra.app.ui.user.collect;

import android.os.Bundle;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class AppCollectFragment extends BasicCollectFragment {
    @Override
    public String getFragmentTag() {
        return "AppCollectFragment";
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_app;
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_APP;
    }

    /**
     * The event is recorded before super.initView runs the base view setup.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // 添加友盟页面埋点 开始
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_45");
        // 添加友盟页面埋点 结束
        super.initView(savedInstanceState);
    }
}
