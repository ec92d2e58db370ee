/*
 * Callbacks for editing an account: the updated UserDetail on success, a failure message, and
 * progress show and hide.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

public interface ModifyAccountView {
    void modifyAccountInfoSuccess(UserDetail userDetail);
    void loadFailed(String msg);

    Context getContext();
    void showProgress();
    void hideProgress();
}
