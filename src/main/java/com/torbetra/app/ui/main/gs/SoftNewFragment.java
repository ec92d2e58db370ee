/*
 * Fragment that shows the GSListFragment list set by its arguments to an app list of the "new"
 * table type, and logs an analytics event whenever its view is initialised.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftNewFragment extends GSListFragment {

    public static SoftNewFragment newInstance() {
        SoftNewFragment fragment = new SoftNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "app_list");
        // Only the table type differs from the "foryou" list fragment, which also passes
        // "app_list" as the gs_type.
        bundle.putString("table_type", "new");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Unlike the "foryou" list fragment, no header view is added after the event.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_13");
    }

    @Override
    public String getFragmentTag() {
        return "SoftNewFragment";
    }
}
