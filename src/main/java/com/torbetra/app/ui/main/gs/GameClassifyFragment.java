/*
 * Builds the basic classify screen set to the game classify type, and logs an analytics event
 * after the base view setup.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameClassifyFragment extends BasicClassifyFragment {



    /**
     * The type goes into the arguments Bundle rather than a field, because Android restores
     * fragment arguments when it recreates the fragment.
     */
    public static GameClassifyFragment newInstance(){

        GameClassifyFragment fragment = new GameClassifyFragment();
        Bundle args = new Bundle();
        args.putString(BasicClassifyFragment.EXTRA_CLASSIFY_TYPE , BasicClassifyFragment.CLASSIFY_TYPE_GAME);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_11");
    }

    @Override
    public String getFragmentTag() {
        return "GameClassifyFragment";
    }
}
