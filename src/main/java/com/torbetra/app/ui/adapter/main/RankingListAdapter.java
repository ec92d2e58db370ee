/*
 * Subclass that adds nothing beyond MainListAdapter's context-only constructor.
 */
package com.torbetra.app.ui.adapter.main;

import android.content.Context;

public class RankingListAdapter extends MainListAdapter
{
    public RankingListAdapter(Context context) {
        super(context);
    }
}
