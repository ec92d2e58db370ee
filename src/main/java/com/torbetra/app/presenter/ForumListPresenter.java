/*
 * Loads an app's forum threads page by page. Progress shows only for pageStatus 0; 0 or 1 request
 * page "0" and any other value "1". The page goes before appId to an AppForumRequest, along with a
 * handler built around the view.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.AppForumRequest;
import com.torbetra.app.view2.AppForumListView;

public class ForumListPresenter extends BasePresenter<AppForumListView> {
    private AppForumRequest model;

    public ForumListPresenter(AppForumListView view) {
        super(view);
        model = new AppForumRequest();
    }

    public void loadForumList(String appId, int pageStatus) {
        if (pageStatus == 0) {
            getView().showForumListProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createHandler(getView()), page, appId);
    }
}
