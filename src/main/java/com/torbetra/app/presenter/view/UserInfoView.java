/*
 * Screen contract that receives a UserDetail or an error message, toggles progress and supplies
 * its Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

public interface UserInfoView {
    void bindUserInfo(UserDetail userInfoBean);

    void loadFailed(String error);

    Context getContext();

    void showProgress();

    void hideProgress();
}
