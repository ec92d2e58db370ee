/*
 * Sets up the shared collection list for collected posts, with its empty-state text and collect
 * type, and logs a Umeng event when the view is initialized.
 */
package com.torbetra.app.ui.user.collect;

import android.os.Bundle;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class PostCollectFragment extends BasicCollectFragment {

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_card;
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_POST;
    }

    /**
     * The event fires before the base view setup runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // 添加友盟页面埋点 开始
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_47");
        // 添加友盟页面埋点 结束
        super.initView(savedInstanceState);
    }
}
