/*
 * Notification screen for the "system" category that reuses BasicNotifyFragment and adds only a
 * category key and one analytics event.
 */
package com.torbetra.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * A simple {@link Fragment} subclass.
 *
 * 系统通知
 */
public class SystemNotifyFragment extends BasicNotifyFragment {


    public static SystemNotifyFragment newInstance() {
        return new SystemNotifyFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Unlike the app and forum screens, this one logs the event only after the base class has
        // finished its view setup.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_51");
    }

    @Override
    public String getNotifyType() {
        return "system";
    }

}
