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
     * Both login modes share one callback and send two values: uid then signed token here, name
     * then password below. Only the action string tells them apart.
     */
    public void loginWithMultipleAccount(String tutuUid, String signedToken) {
        getView().showProgress();
        model.execute(getTag(), model.createLoginCallback(getView()), "login_multiple_account",
                tutuUid, signedToken);
    }

    public void loginWithTutuAccount(String userName, String userpass) {
        getView().showProgress();
        model.execute(getTag(), model.createLoginCallback(getView()), "login_tutu_account",
                userName, userpass);
    }

    /**
     * Logout has its own callback and sends just the tutu uid.
     */
    public void logout(String tutuUid) {
        getView().showProgress();
        model.execute(getTag(), model.createLogoutCallback(getView()), "logout", tutuUid);
    }

}
