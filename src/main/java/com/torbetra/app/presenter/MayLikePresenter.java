package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.MayLikeLoader;
import com.torbetra.app.view2.MayLikeView;

public class MayLikePresenter extends BasePresenter<MayLikeView> {
    private MayLikeLoader model;

    public MayLikePresenter(MayLikeView view) {
        super(view);
        model = new MayLikeLoader();
    }

    /**
     * Progress is shown first, then the category code is sent before the app id.
     */
    public void loadMayLike(String categoryCode, String appId) {
        getView().showGetMayLikeProgress();
        model.execute(getTag(), model.createCallback(getView()), categoryCode, appId);
    }
}
