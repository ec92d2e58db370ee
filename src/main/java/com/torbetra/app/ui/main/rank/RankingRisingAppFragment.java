/*
 * Builds the fragment with three arguments: the soft type tag, the rising-table key and page index
 * 7.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 7 of NewRankingFragment: the "rising" table of apps.
 */
public class RankingRisingAppFragment extends BaseRankingFragment {

    public static RankingRisingAppFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_SOFT);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_RISING);
        args.putInt(PAGE, 7);
        RankingRisingAppFragment fragment = new RankingRisingAppFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
