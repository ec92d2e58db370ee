/*
 * Fragment that reuses BasicClassifyFragment's screen, configured by an arguments bundle holding
 * "app" under "extra_ranking", and logs an analytics event each time its view is initialised.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftClassifyFragment extends BasicClassifyFragment {

    public static SoftClassifyFragment newInstance() {
        SoftClassifyFragment fragment = new SoftClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_ranking", "app");
        // Arguments are attached in this factory because setArguments must run before the fragment
        // is added to a FragmentManager.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The event is logged after the base setup, so each later initView call logs it again.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_14");
    }

    @Override
    public String getFragmentTag() {
        return "SoftClassifyFragment";
    }
}
