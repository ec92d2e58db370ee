package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.account.verify.VerificationBean;

public interface VerificationCodeView {
    void getVerificationSuccess(VerificationBean verificationBean);
    void getVerificationCodeError(String str);
    Context getContext();
    void showVerificationCodeProgress();
    void hideVerificationCodeProgress();
}
