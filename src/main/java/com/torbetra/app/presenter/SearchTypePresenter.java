/*
 * Loads a list for one type id through a RankingListLoader built with the activity. Progress
 * appears only for pageStatus 0; 0 or 1 send page "0" and other values "1", and the page goes
 * before typeId.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.RankingListLoader;
import com.torbetra.app.view2.FragmentListView;

public class SearchTypePresenter extends BasePresenter<FragmentListView> {
    private RankingListLoader model;

    public SearchTypePresenter(FragmentListView view, Activity activity) {
        super(view);
        model = new RankingListLoader(activity);
    }

    public void loadSearchType(String typeId, int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, typeId);
    }
}
