/*
 * Loads one paged list through a ListRequest built with the activity, sending only the page.
 * pageStatus 0 shows progress and, like 1, asks for page "0"; for example 2 asks for "1" with no
 * progress.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.ListRequest;
import com.torbetra.app.view2.FragmentListView;

public class ListTypePresenter extends BasePresenter<FragmentListView> {
    private ListRequest model;

    public ListTypePresenter(FragmentListView view, Activity activity) {
        super(view);
        model = new ListRequest(activity);
    }

    public void loadList(int pageStatus) {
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
