/*
 * Loads about-page info: loadData shows progress on the AboutView, then runs an AboutInfoRequest
 * with only the tag and a callback built around the view.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.AboutInfoRequest;
import com.torbetra.app.view2.AboutView;

public class ProgressPresenter extends BasePresenter<AboutView> {
    private AboutInfoRequest model;

    public ProgressPresenter(AboutView view) {
        super(view);
        model = new AboutInfoRequest();
    }

    public void loadData() {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()));
    }
}
