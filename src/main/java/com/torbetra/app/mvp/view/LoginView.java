package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.account.UserAccountBundle;

/**
 * The login screen as mvp.presenter.LoginPresenter drives it: a failure is a toast text and
 * onLoginError, a success hands over the logged-in account.
 */
public interface LoginView {

    Context getContext();

    void hideLoading();

    void onLoginCancel();

    void onLoginError();

    void showToast(String msg);

    void onLoginSuccess(UserAccountBundle userInfo);
}
