/*
 * App version of BaseGSListFragment: sets the tags to the app list, the foryou table and the app
 * category before the base setup runs, turns load-more off, then requests the first like-list page
 * and the app categories in mode 0, relying on that setup to have created both presenters.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class NewSoftListFragment extends BaseGSListFragment implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
        currentFragmentTag = "app_list";
        currentTableTag = "foryou";
        currentTag = "app";
        super.initView(savedInstanceState);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        gsFragmentListPresenter.loadLikeList(0, currentFragmentTag, currentTableTag);
        Log.e("TAG11212121212", "initView: ");
        gsClassifyListPresenter.loadCategory("app", 0);
    }

    @Override
    public String getFragmentTag() {
        return "NewSoftListFragment";
    }
}
