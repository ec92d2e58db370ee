/*
 * Loads phone area codes through one CountryCodeRequest that sends no values. Both methods show
 * the same progress. Only the callback differs: the area callback for domestic codes, the flag
 * callback for overseas ones.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.CountryCodeRequest;
import com.torbetra.app.view2.MobileAreaCodeView;

public class MobileAreaCodePresenter extends BasePresenter<MobileAreaCodeView> {
    private CountryCodeRequest areaCodeModel;

    public MobileAreaCodePresenter(MobileAreaCodeView view) {
        super(view);
        areaCodeModel = new CountryCodeRequest();
    }

    public void loadDomesticAreaCodes() {
        getView().showMobileAreaCodeProgress();
        areaCodeModel.execute(getTag(), areaCodeModel.createAreaCallback(getView()));
    }

    public void loadOverseasAreaCodes() {
        getView().showMobileAreaCodeProgress();
        areaCodeModel.execute(getTag(), areaCodeModel.createFlagCallback(getView()));
    }
}
