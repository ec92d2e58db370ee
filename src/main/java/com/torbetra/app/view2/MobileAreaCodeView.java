/*
 * Callbacks for mobile area codes, which arrive inside a UserAccountBundle, plus a failure
 * message, progress show and hide, and a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.account.UserAccountBundle;

public interface MobileAreaCodeView {
    void bindMobileAreaCode(UserAccountBundle bundle);
    void getAreaCodeFailed(String msg);

    void showMobileAreaCodeProgress();
    void hideMobileAreaCodeProgress();
    Context getContext();
}
