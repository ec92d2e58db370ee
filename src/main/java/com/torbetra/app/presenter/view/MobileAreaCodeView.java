package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.account.AccountBundle;

public interface MobileAreaCodeView {
    void bindMobileAreaCode(AccountBundle bean);
    void getAreaCodeFailed(String error);

    Context getContext();

    void showMobileAreaCodeProgress();

    void hideMobileAreaCodeProgress();
}
