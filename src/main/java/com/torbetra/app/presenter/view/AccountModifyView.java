package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserInfoBean;

public interface AccountModifyView {
    void loadFailed(String error);
    void modifyAccountInfoSuccess(UserInfoBean userInfoBean);

    Context getContext();

    void showProgress();

    void hideProgress();
}
