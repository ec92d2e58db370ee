/*
 * Supplies the forum plate base fragment with the games plate's code, key, title strings and
 * header image, and records an analytics event once the view is set up.
 */
package com.torbetra.app.ui.main.forum;

import android.os.Bundle;

import com.seldato.droid.tutu.R;
import com.umeng.analytics.MobclickAgent;

public class GameForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Unlike the apps plate, this event is sent only after super.initView returns normally.
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_23");

    }

    @Override
    public String getPlateCode() {
        return "games";
    }


    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_game_sign;
    }


    @Override
    public int getTitleResId() {
        return R.string.forum_plate_game;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_game;
    }

    @Override
    public String getPlateKey() {
        return PLATE_TYPE_GAME;
    }
}
