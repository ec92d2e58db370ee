/*
 * Loads a paged list through a DownloadHistoryRequest, sending only the page. pageStatus 0 shows
 * progress and asks for "0", 1 asks for "0" without progress, and any other value such as 2 asks
 * for "1".
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.DownloadHistoryRequest;
import com.torbetra.app.view2.FragmentListView;

public class SimpleListPresenter extends BasePresenter<FragmentListView> {
    private DownloadHistoryRequest model;

    public SimpleListPresenter(FragmentListView view) {
        super(view);
        model = new DownloadHistoryRequest();
    }

    public void loadSimpleList(int pageStatus) {
        if (pageStatus == 0) {
            getView().showProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page);
    }
}
