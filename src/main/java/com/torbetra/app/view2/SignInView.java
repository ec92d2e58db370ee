/*
 * Target of SignInPresenter: progress first, then success with the user id or a failure message.
 */
package com.torbetra.app.view2;

import android.content.Context;

public interface SignInView {
    void signInSuccess(String userId);
    void loadFailed(String msg);

    Context getContext();
    void showProgress();
    void hideProgress();
}
