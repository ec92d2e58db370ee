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
     * Progress is shown first, then day is sent before version.
     */
    public void loadMayLike(String day, String version) {
        getView().showGetMayLikeProgress();
        model.execute(getTag(), model.createCallback(getView()), day, version);
    }
}
