/*
 * Callbacks for an authorized login: bind the WxUserInfo account, show or hide progress, report an
 * error, and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.user.bean.WxUserInfo;

public interface AuthLoginView {
    void bindAuthLoginAccount(WxUserInfo info);
    void showAuthLoginProgress();
    void hideAuthLoginProgress();
    void showAuthLoginError(String errorMsg);
    Context getContext();
}
