/*
 * Target of UserInfoPresenter, which shows progress before both the detail and the amount loads.
 * Results are bound as a UserDetail.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.user.bean.UserDetail;

public interface UserInfoView {
    void bindUserInfo(UserDetail bean);
    void showProgress();
    void loadFailed(String msg);
    void hideProgress();

    Context getContext();
}
