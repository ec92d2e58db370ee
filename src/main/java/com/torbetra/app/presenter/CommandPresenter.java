/*
 * Loads the specials related to an app. An AppDetailSpecialLoader runs with the presenter tag and
 * a callback built around the AppRelateSpecialView, and that callback is the only path back to the
 * view.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.AppDetailSpecialLoader;
import com.torbetra.app.view2.AppRelateSpecialView;

public class CommandPresenter extends BasePresenter<AppRelateSpecialView> {
    private AppDetailSpecialLoader model;

    public CommandPresenter(AppRelateSpecialView view) {
        super(view);
        model = new AppDetailSpecialLoader();
    }

    /**
     * No progress indicator is shown. The app id is the only argument.
     */
    public void loadAppRelateSpecials(String appId) {
        model.execute(getTag(), model.createCallback(getView()), appId);
    }
}
