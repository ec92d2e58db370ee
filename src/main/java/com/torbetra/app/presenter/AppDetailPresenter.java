/*
 * Loads the detail of one app by id through a SpecialInfoPresenter built with the activity.
 * Progress is shown only when a view is attached, but the request runs either way, with a callback
 * built from whatever getView returns.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.SpecialInfoPresenter;
import com.torbetra.app.view2.AppDataView;

public class AppDetailPresenter extends BasePresenter<AppDataView> {
    private SpecialInfoPresenter model;

    public AppDetailPresenter(AppDataView view, Activity activity) {
        super(view);
        model = new SpecialInfoPresenter(activity);
    }

    public void loadAppDetail(String id) {
        if (getView() != null) {
            getView().showLoadAppProgress();
        }
        model.execute(getTag(), model.createCallback(getView()), id);
    }
}
