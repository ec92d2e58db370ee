package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.mvp.request2.AuthLoginRequest;
import com.torbetra.app.view2.AuthLoginView;

public class AuthLoginPresenter extends BasePresenter<AuthLoginView> {
    private AuthLoginRequest model;

    public AuthLoginPresenter(AuthLoginView view) {
        super(view);
        model = new AuthLoginRequest();
    }

    /**
     * Shows auth progress, then sends "auth_tutu_web" with the scanned code followed by the
     * signed token.
     */
    public void loginWithTutuWeb(String scanCode, String signedToken) {
        getView().showAuthLoginProgress();
        model.execute(getTag(), model.createCallback(getView()), "auth_tutu_web", scanCode, signedToken);
    }
}
