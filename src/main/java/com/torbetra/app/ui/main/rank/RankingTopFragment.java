/*
 * Builds the fragment with three arguments: the game type tag, the top-table key and page index 0.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 0 of NewRankingFragment: the "top" table of games.
 */
public class RankingTopFragment extends BaseRankingFragment {

    public static RankingTopFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_GAME);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_TOP);
        args.putInt(PAGE, 0);
        RankingTopFragment fragment = new RankingTopFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
