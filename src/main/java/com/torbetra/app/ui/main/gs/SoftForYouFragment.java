/*
 * Fragment that shows the GSListFragment list set by its arguments to an app list of the "foryou"
 * table type, logs an analytics event when its view is built, and then adds a header view.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftForYouFragment extends GSListFragment {

    public static SoftForYouFragment newInstance() {
        SoftForYouFragment fragment = new SoftForYouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "app_list");
        bundle.putString("table_type", "foryou");
        // Both keys are set before setArguments, so the bundle is complete before the fragment is
        // attached.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_12");
        // The header is built only after super.initView and the analytics call, so the base list
        // setup has already run.
        initHeaderView();
    }

    @Override
    public String getFragmentTag() {
        return "SoftForYouFragment";
    }
}
