package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.bean.AuthLoginResult;

public interface AuthLoginView {
    void binAuthLoginAccount(AuthLoginResult authLoginResult);

    void showAuthLoginError(String error);

    Context getContext();

    void showAuthLoginProgress();

    void hideAuthLoginProgress();
}
