/*
 * Builds the fragment with three arguments: the game type tag, the popular-table key and page
 * index 2.
 */
package com.torbetra.app.ui.main.rank;

import android.os.Bundle;

/**
 * Ranking page 2 of NewRankingFragment: the "popular" table of games.
 */
public class RankingPopularFragment extends BaseRankingFragment {

    public static RankingPopularFragment newInstance() {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT_TYPE, FRAGMENT_TAG_GAME);
        args.putString(EXTRA_TABLE_TYPE, FRAGMENT_TABLE_POPULAR);
        args.putInt(PAGE, 2);
        RankingPopularFragment fragment = new RankingPopularFragment();
        // Handing them over by setArguments keeps them when Android recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
