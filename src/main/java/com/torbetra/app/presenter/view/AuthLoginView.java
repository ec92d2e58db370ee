/*
 * Screen contract for third-party login: receives the WxUserInfo result or an error message and
 * toggles its progress indicator.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.bean.WxUserInfo;

public interface AuthLoginView {
    void bindAuthLoginAccount(WxUserInfo authLoginResult);

    void showAuthLoginError(String error);

    Context getContext();

    void showAuthLoginProgress();

    void hideAuthLoginProgress();
}
