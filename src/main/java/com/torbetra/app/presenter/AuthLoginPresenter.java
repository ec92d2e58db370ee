package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.view2.AuthLoginView;

public class AuthLoginPresenter extends BasePresenter<AuthLoginView> {
    private com.torbetra.app.mvp.request2.AuthLoginRequest model;

    public AuthLoginPresenter(AuthLoginView view) {
        super(view);
        model = new com.torbetra.app.mvp.request2.AuthLoginRequest();
    }

    /**
     * Shows auth progress, then sends "auth_tutu_web" with the session token followed by the
     * username.
     */
    public void loginWithTutuWeb(String sessionToken, String username) {
        getView().showAuthLoginProgress();
        model.execute(getTag(), model.createCallback(getView()), "auth_tutu_web", sessionToken, username);
    }
}
