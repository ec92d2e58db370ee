/*
 * Loads a ranking list page through a RankingListPresenter built with the activity, passing the
 * page with rankType and tableType and a callback built around the FragmentListView.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.RankingListPresenter;
import com.torbetra.app.view2.FragmentListView;

public class CodeListPresenter extends BasePresenter<FragmentListView> {
    private RankingListPresenter model;

    public CodeListPresenter(FragmentListView view, Activity activity) {
        super(view);
        model = new RankingListPresenter(activity);
    }

    /**
     * pageStatus 0 shows progress. 0 or 1 send page "0", any other value "1". The page goes before
     * rankType and tableType.
     */
    public void loadCodeList(int pageStatus, String rankType, String tableType) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // For example, pageStatus 2 shows no progress and sends "1", rankType, tableType.
        model.execute(getTag(), model.createCallback(getView()), page, rankType, tableType);
    }
}
