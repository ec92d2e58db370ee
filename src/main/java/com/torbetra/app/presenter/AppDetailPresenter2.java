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
     * @param pkgName 应用包名
     */
    public void loadAppDetail(String pkgName, String activity,String supplier) {
        // There is no action type here, so progress shows on every call. activity and supplier
        // follow pkgName.
        getView().showLoadDetailProgress();
        model.load(getContext(), model.createHandler(getView()), "app_detail", pkgName, activity,supplier);
    }
}
