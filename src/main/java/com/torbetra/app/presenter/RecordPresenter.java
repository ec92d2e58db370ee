package com.torbetra.app.presenter;

import com.torbetra.app.request2.SignInHandler;
import com.torbetra.app.view2.SignInView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 签到
 */

public class RecordPresenter extends BasePresenter<SignInView> {

    private SignInHandler model;

    public RecordPresenter(SignInView iView) {
        super(iView);

        model = new SignInHandler();
    }

    /**
     * Progress is always shown. The request is just user id and user name, with no selector string.
     */
    public void loadRecord(String userId, String userName) {
        getView().showProgress();

        model.loadData(getTaskContext(), model.createSignInCallback(getView()), new String[]{userId, userName});
    }
}
