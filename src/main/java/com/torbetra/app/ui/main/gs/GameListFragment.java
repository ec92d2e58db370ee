/*
 * Configures the shared list fragment for the game type's select table, logs an analytics event,
 * and then adds a header view on top of the base setup.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class GameListFragment extends GSListFragment {



    public static GameListFragment newInstance(){

        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();

        args.putString(GSListFragment.EXTRA_FRAGMENT_TYPE  ,  GSListFragment.FRAGMENT_TAG_GAME);
        args.putString(GSListFragment.EXTRA_TABLE_TYPE , GSListFragment.FRAGMENT_TABLE_SELECT);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_9");
        // Only this table adds a header; the new-table fragment skips it. It runs last, after the
        // base setup and the event.
        initHeaderView();
    }

    @Override
    public String getFragmentTag() {
        return "GameListFragment";
    }
}
