/*
 * Builds the fragment with three arguments: the game type tag, the new-table key and page index 1.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 1 of NewRankingFragment: the "new" table of games.
 */
public class RankingNewFragment extends BaseRankingFragment {

    public static RankingNewFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_GAME);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_NEW);
        args.putInt(PAGE, 1);
        RankingNewFragment fragment = new RankingNewFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
