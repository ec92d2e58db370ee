/*
 * Supplies the forum plate base fragment with the apps plate's code, key, title strings and header
 * image, and records an analytics event when the view is set up.
 */
package com.torbetra.app.ui.main.forum;

import android.os.Bundle;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class AppForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The event is logged before super.initView, so it goes out even if the base setup throws;
        // getActivity() needs the fragment to be attached.
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_24");
        super.initView(savedInstanceState);
    }

    @Override
    public String getPlateCode() {
        return "apps";
    }


    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_app_sign;
    }


    @Override
    public int getTitleResId() {
        return R.string.forum_plate_app;
    }


    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_app;
    }

    @Override
    public String getPlateKey() {
        return  PLATE_TYPE_APP;
    }

}
