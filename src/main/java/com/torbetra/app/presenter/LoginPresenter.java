/*
 * Sends a name and password login through an AuthLoginRequest after showing progress on the
 * AuthLoginView, whose callback receives the result.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.mvp.request2.AuthLoginRequest;
import com.torbetra.app.view2.AuthLoginView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 登陆presenter
 */

public class LoginPresenter extends BasePresenter<AuthLoginView> {

    private AuthLoginRequest model;

    public LoginPresenter(AuthLoginView iView) {
        super(iView);
        model = new AuthLoginRequest();
    }

    public void login(String name, String pass) {
        getView().showAuthLoginProgress();

        // The selector comes first, then name and password in that order.
        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"auth_tutu_web", name, pass});
    }
}
