/*
 * Screen contract for account edits: gets the updated UserDetail on success or an error string,
 * and toggles progress.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

public interface AccountModifyView {
    void loadFailed(String error);
    void modifyAccountInfoSuccess(UserDetail userInfoBean);

    Context getContext();

    void showProgress();

    void hideProgress();
}
