/*
 * Builds the fragment with three arguments: the game type tag, the rising-table key and page index
 * 3.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 3 of NewRankingFragment: the "rising" table of games.
 */
public class RankingRisingFragment extends BaseRankingFragment {

    public static RankingRisingFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_GAME);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_RISING);
        args.putInt(PAGE, 3);
        RankingRisingFragment fragment = new RankingRisingFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
