package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.LoginRequest;
import com.torbetra.app.view2.LoginView;

public class AccountLoginPresenter extends BasePresenter<LoginView> {
    private LoginRequest model;

    public AccountLoginPresenter(LoginView view) {
        super(view);
        model = new LoginRequest();
    }

    /**
     * Both login modes share one callback and send name then password. Only the action string
     * tells them apart.
     */
    public void loginWithMultipleAccount(String userName, String userpass) {
        getView().showProgress();
        model.execute(getTag(), model.createLoginCallback(getView()), "login_multiple_account",
                userName, userpass);
    }

    public void loginWithTutuAccount(String userName, String userpass) {
        getView().showProgress();
        model.execute(getTag(), model.createLoginCallback(getView()), "login_tutu_account",
                userName, userpass);
    }

    /**
     * Logout has its own callback and sends just the session token.
     */
    public void logout(String sessionToken) {
        getView().showProgress();
        model.execute(getTag(), model.createLogoutCallback(getView()), "logout", sessionToken);
    }

}
