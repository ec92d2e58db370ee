package com.torbetra.app.presenter;

import com.torbetra.app.f.task.LoginModel;
import com.torbetra.app.presenter.view.AuthLoginView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 登陆presenter
 */

public class LoginPresenter extends BasePresenter<AuthLoginView> {

    private LoginModel model;

    public LoginPresenter(AuthLoginView iView) {
        super(iView);
        model = new LoginModel();
    }

    /**
     * Progress is shown first, then the fixed action "auth_tutu_web" is sent, followed by name and
     * password in that order.
     */
    public void login(String name, String pass) {
        getView().showAuthLoginProgress();

        model.execute(getTaskContext(), model.createLoginListener(getView()), new String[]{"auth_tutu_web", name, pass});
    }
}
