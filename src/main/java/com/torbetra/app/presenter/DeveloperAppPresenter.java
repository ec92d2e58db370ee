package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.DeveloperAppRequest;
import com.torbetra.app.view2.DeveloperAppView;

public class DeveloperAppPresenter extends BasePresenter<DeveloperAppView> {
    private DeveloperAppRequest model;

    public DeveloperAppPresenter(DeveloperAppView view) {
        super(view);
        model = new DeveloperAppRequest();
    }

    /**
     * Progress shows on every call, not just the first page. 0 or 1 request page "0", others "1".
     */
    public void loadDeveloperApps(String appId, String developerId, int pageStatus) {
        getView().showGetDeveloperAppProgress();
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, appId);
    }

    /**
     * The paged variant also sends developerId and the current page as a string, e.g. 3 becomes
     * "3".
     */
    public void loadDeveloperAppsPage(String appId, String developerId, int offCurrentPage, int pageState) {
        getView().showGetDeveloperAppProgress();
        String page = "1";
        if (pageState == 0 || pageState == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createCallback(getView()), page, appId, developerId, String.valueOf(offCurrentPage));
    }

}
