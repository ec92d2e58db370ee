/*
 * Loads one category of app data through a SpecialInfoPresenter model and shows progress first
 * when a view is attached. The model's callback reports the result to that view.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import com.torbetra.app.request2.SpecialInfoPresenter;
import com.torbetra.app.view2.AppDataView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 游戏、软件
 */

public class AppPresenter extends BasePresenter<AppDataView> {

    private SpecialInfoPresenter model;

    public AppPresenter(AppDataView iView, Activity activity) {
        super(iView);
        model = new SpecialInfoPresenter(activity);
    }

    public void loadApp(String type) {
        if (getView() != null)
            getView().showLoadAppProgress();

        // The request array holds only the type.
        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{type});
    }
}
