/*
 * Configures the shared list fragment for the game type's new table, and logs an analytics event
 * after the base view setup.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameNewFragment extends GSListFragment {





    public static GameNewFragment newInstance(){

        GameNewFragment fragment = new GameNewFragment();
        Bundle args = new Bundle();
        // The fragment type matches GameListFragment, so only the table argument and the missing
        // header call tell the two screens apart.
        args.putString(GSListFragment.EXTRA_FRAGMENT_TYPE  ,  GSListFragment.FRAGMENT_TAG_GAME);
        args.putString(GSListFragment.EXTRA_TABLE_TYPE , GSListFragment.FRAGMENT_TABLE_NEW);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_10");
    }

    @Override
    public String getFragmentTag() {
        return "GameNewFragment";
    }
}
