package com.torbetra.app.mvp.presenter;

import android.content.Context;

import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.mvp.view.LoginView;
import com.torbetra.app.request2.LoginRequest;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * Logs in with a user name and password (the Tutu account login of LoginRequest) and reports
 * to the screen's LoginView.
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    private LoginRequest model = new LoginRequest();
    /**
     * LoginRequest's callback holds its view weakly, so the presenter keeps this one.
     */
    private ResultView resultView = new ResultView();

    public LoginPresenter(LoginView view) {
        super(view);
    }

    public void login(String name, String password) {
        model.execute(getTag(), model.createLoginCallback(resultView), LoginRequest.LOGIN_TUTU_KEY, name, password);
    }

    /**
     * Hands LoginRequest's results on to the screen.
     */
    private class ResultView implements com.torbetra.app.view2.LoginView {

        @Override
        public void onAccountFailed(String msg) {
            LoginView view = getView();
            if (view != null) {
                view.showToast(msg);
                view.onLoginError();
            }
        }

        @Override
        public void loginSuccess(UserAccountBundle userAccountBundle) {
            if (getView() != null) {
                getView().onLoginSuccess(userAccountBundle);
            }
        }

        @Override
        public void logOutSuccess() {
        }

        @Override
        public Context getContext() {
            return getView() != null ? getView().getContext() : null;
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
            if (getView() != null) {
                getView().hideLoading();
            }
        }
    }
}
