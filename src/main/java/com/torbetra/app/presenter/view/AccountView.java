package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.account.AccountBundle;

public interface AccountView {
    void loginSuccess(AccountBundle accountBundle);

    void logOutSuccess();

    void onAccountFailed(String error);

    Context getContext();

    void showProgress();

    void hideProgress();
}
