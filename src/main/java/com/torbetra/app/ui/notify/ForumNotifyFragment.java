/*
 * Notification screen for the "forum" category that reuses BasicNotifyFragment and adds only a
 * category key and one analytics event.
 */
package com.torbetra.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * A simple {@link Fragment} subclass.
 *
 * 论坛通知 
 */
public class ForumNotifyFragment extends BasicNotifyFragment {


    public static ForumNotifyFragment newInstance() {
        return new ForumNotifyFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Logs the event before the base setup runs, in the same order as the app category screen.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_49");
        super.initView(savedInstanceState);
    }

    @Override
    public String getNotifyType() {
        return "forum";
    }

}
