/*
 * Supplies the forum plate base fragment with the issues plate's code, key, title strings and
 * header image, logs an analytics event, and hides the post action for this plate.
 */
package com.torbetra.app.ui.main.forum;

import android.os.Bundle;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class ProblemForumPlateFragment extends BaseForumPlateFragment {


    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_25");
        super.initView(savedInstanceState);
        // This is called after super.initView, so whatever visibility the base setup gives the
        // post action is overridden to hidden.
        setPostActionVisible(false);
    }

    @Override
    public String getPlateCode() {
        return "issues";
    }


    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_problem_sign;
    }


    @Override
    public int getTitleResId() {
        return R.string.forum_plate_problem;
    }


    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_qa;
    }

    @Override
    public String getPlateKey() {
        return PLATE_TYPE_PROBLEM;
    }
}
