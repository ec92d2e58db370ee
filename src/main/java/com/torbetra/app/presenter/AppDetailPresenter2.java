package com.torbetra.app.presenter;

import com.torbetra.app.request2.AppDetailRequest;
import com.torbetra.app.view2.AppDetailView;

import common.android.mvp.core.presenter.BasePresenter;

public class AppDetailPresenter2 extends BasePresenter<AppDetailView> {

    private AppDetailRequest model = new AppDetailRequest();

    public AppDetailPresenter2(AppDetailView view) {
        super(view);
    }


    /**
     * @param appId 应用id
     */
    public void loadAppDetail(String appId, String userId,String userName) {
        // There is no action type here, so progress shows on every call. userId and userName
        // follow appId.
        getView().showLoadDetailProgress();
        model.load(getContext(), model.createHandler(getView()), "app_detail", appId, userId,userName);
    }
}
