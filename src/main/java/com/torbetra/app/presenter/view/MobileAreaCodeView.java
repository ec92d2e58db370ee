/*
 * Screen contract for phone area codes, delivered inside a UserAccountBundle, with an error
 * callback, show and hide progress, and a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.account.UserAccountBundle;

public interface MobileAreaCodeView {
    void bindMobileAreaCode(UserAccountBundle bean);
    void getAreaCodeFailed(String error);

    Context getContext();

    void showMobileAreaCodeProgress();

    void hideMobileAreaCodeProgress();
}
