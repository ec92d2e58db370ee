/*
 * Builds the fragment with three arguments: the soft type tag, the top-table key and page index 4.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 4 of NewRankingFragment: the "top" table of apps.
 */
public class RankingTopAppFragment extends BaseRankingFragment {

    public static RankingTopAppFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_SOFT);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_TOP);
        args.putInt(PAGE, 4);
        RankingTopAppFragment fragment = new RankingTopAppFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
