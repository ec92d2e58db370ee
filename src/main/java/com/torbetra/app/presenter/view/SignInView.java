/*
 * Screen contract that gets a string on sign-in success or an error, and toggles progress.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

public interface SignInView {
    void signInSuccess(String sdk);
    void loadFailed(String error);

    Context getContext();

    void showProgress();

    void hideProgress();
}
