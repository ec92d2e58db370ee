/*
 * Callbacks for login: a UserAccountBundle on success, a message on failure, a logout notice,
 * progress show and hide, and a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.account.UserAccountBundle;

public interface LoginView {
    void onAccountFailed(String msg);
    void loginSuccess(UserAccountBundle userAccountBundle);
    void logOutSuccess();

    Context getContext();
    void showProgress();
    void hideProgress();
}
