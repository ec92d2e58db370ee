/*
 * Builds the fragment with three arguments: the soft type tag, the new-table key and page index 5.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 5 of NewRankingFragment: the "new" table of apps.
 */
public class RankingNewAppFragment extends BaseRankingFragment {

    public static RankingNewAppFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_SOFT);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_NEW);
        args.putInt(PAGE, 5);
        RankingNewAppFragment fragment = new RankingNewAppFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
