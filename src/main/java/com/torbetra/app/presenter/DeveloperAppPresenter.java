/*
 * Loads a developer's apps through a DeveloperAppRequest. Both methods show progress on every
 * call, whatever the page status. Status 0 or 1 maps to page "0" and any other value to "1" before
 * the page and developer code are sent.
 */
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

    public void loadDeveloperApps(String developerCode, String appId, int pageStatus) {
        getView().showGetDeveloperAppProgress();
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // Only the page and the developer code go out here.
        model.execute(getTag(), model.createCallback(getView()), page, developerCode);
    }

    /**
     * The paged variant also sends appId and the page size as a string, e.g. 3 becomes
     * "3".
     */
    public void loadDeveloperAppsPage(String developerCode, String appId, int pageSize, int pageState) {
        getView().showGetDeveloperAppProgress();
        String page = "1";
        if (pageState == 0 || pageState == 1) {
            page = "0";
        }

        // For example, pageState 2 with pageSize 10 sends "1", the developer code, appId and "10".
        model.execute(getTag(), model.createCallback(getView()), page, developerCode, appId, String.valueOf(pageSize));
    }

}
