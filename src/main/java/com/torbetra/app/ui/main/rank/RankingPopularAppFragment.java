/*
 * Builds the fragment with three arguments: the soft type tag, the popular-table key and page
 * index 6.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 6 of NewRankingFragment: the "popular" table of apps.
 */
public class RankingPopularAppFragment extends BaseRankingFragment {

    public static RankingPopularAppFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_SOFT);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_POPULAR);
        args.putInt(PAGE, 6);
        RankingPopularAppFragment fragment = new RankingPopularAppFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
