package com.torbetra.app.presenter;

import android.app.Activity;
import com.torbetra.app.f.task.AppModel;
import com.torbetra.app.presenter.view.AppLoadView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 游戏、软件
 */

public class AppPresenter extends BasePresenter<AppLoadView> {

    private AppModel model;

    public AppPresenter(AppLoadView iView, Activity activity) {
        super(iView);
        model = new AppModel(activity);
    }

    /**
     * If no view is attached, progress is skipped but the request still runs. type is the only
     * request element.
     */
    public void loadApp(String type) {
        if (getView() != null)
            getView().showLoadAppProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{type});
    }
}
