package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.bean.UserInfoBean;

public interface UserInfoView {
    void bindUserInfo(UserInfoBean userInfoBean);

    void loadFailed(String error);

    Context getContext();

    void showProgress();

    void hideProgress();
}
