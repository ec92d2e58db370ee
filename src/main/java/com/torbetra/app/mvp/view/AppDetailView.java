package com.torbetra.app.mvp.view;

import android.content.Context;

import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.user.bean.UserDetail;

/**
 * The detail screen's view of AppDetailPresenter: loading, the loaded detail or its error, and the
 * user's state that the detail depends on.
 */
public interface AppDetailView {
    void onDetailLoading();

    void hideDetailLoading();

    void onLoadError(String msg);

    void onDetailUpdated(AppDetailBean appDetail);

    void onUserStateChanged(Object o);

    void showUserLoading();

    void showUserError(String msg);

    void showUserInfo(UserDetail userModel);

    void hideUserLoading();

    Context getContext();
}
