package com.torbetra.app.ui.main.ranking;

import android.os.Bundle;

/**
 * One page of AreaRankingFragment: the ranking list of one area. The area id is the ranking type
 * the list loads, and the index is the page position the analytics events are counted by.
 */
public class AreaRankingListFragment extends BasicRankingListFragment {

    public static AreaRankingListFragment newInstance(String areaId, int position) {
        Bundle args = new Bundle();
        args.putString(EXTRA_RANKING_TYPE, areaId);
        args.putInt("position", position);
        AreaRankingListFragment fragment = new AreaRankingListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
