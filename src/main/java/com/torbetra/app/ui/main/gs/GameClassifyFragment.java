package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameClassifyFragment extends BasicClassifyFragment {



    /**
     * The classify type "game" becomes the table name the base class loads.
     */
    public static GameClassifyFragment newInstance(){

        GameClassifyFragment gsListFragment = new GameClassifyFragment();
        Bundle args = new Bundle();
        args.putString(BasicClassifyFragment.EXTRA_CLASSIFY_TYPE , BasicClassifyFragment.CLASSIFY_TYPE_GAME);
        gsListFragment.setArguments(args);

        return gsListFragment;
    }

    @Override
    protected void initView(Bundle view) {
        super.initView(view);
        // Logged after super.initView, which has already started the first load.
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_11");
    }

    @Override
    public String getFragmentTag() {
        return "GameClassifyFragment";
    }
}
