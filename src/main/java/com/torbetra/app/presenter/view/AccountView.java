/*
 * Screen contract for sign-in and sign-out results: a UserAccountBundle on login, a plain callback
 * on logout, or an error string.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.account.UserAccountBundle;

public interface AccountView {
    void loginSuccess(UserAccountBundle accountBundle);

    void logOutSuccess();

    void onAccountFailed(String error);

    Context getContext();

    void showProgress();

    void hideProgress();
}
