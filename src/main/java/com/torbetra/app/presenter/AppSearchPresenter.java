/*
 * Runs keyword searches through an AppSearchModel whose listener, built with the view and an extra
 * value, reports to the ListLoadView.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import com.torbetra.app.f.task.AppSearchModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class AppSearchPresenter extends BasePresenter<ListLoadView> {

    private AppSearchModel model;

    public AppSearchPresenter(ListLoadView iView, Activity activity) {
        super(iView);

        model = new AppSearchModel(activity);
    }

    /**
     * Same as searchWithKeyword with an empty extra.
     */
    public void search(int tag, String keyword) {
        searchWithKeyword(tag, "", keyword);
    }

    public void searchWithKeyword(int tag, String extra, String keyword) {

        if (tag == 0)
            getView().showProgress();
        // Tags 0 and 1 send "0" and others send "1". Extra goes to the listener, not into the
        // request, which is just action then keyword.
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView(), extra), new String[]{action, keyword});
    }
}
