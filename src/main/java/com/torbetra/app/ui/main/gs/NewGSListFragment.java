/*
 * Game version of BaseGSListFragment: sets the tags to the game list, the select table and the
 * game category before the base setup runs, then requests the first like-list page and the game
 * categories in mode 0, relying on that setup to have created both presenters.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class NewGSListFragment extends BaseGSListFragment implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
        currentFragmentTag = "game_list";
        currentTableTag = "select";
        currentTag = "game";
        super.initView(savedInstanceState);
        gsFragmentListPresenter.loadLikeList(0, currentFragmentTag, currentTableTag);
        Log.e("TAG11212121212", "initView: ");
        gsClassifyListPresenter.loadCategory("game", 0);
    }

    @Override
    public String getFragmentTag() {
        return "NewGSListFragment";
    }
}
