/*
 * Screen contract for requesting a verification code: gets a PhoneCodeRecord on success or an
 * error string, and shows and hides progress.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.user.countdown.PhoneCodeRecord;

public interface VerificationCodeView {
    void getVerificationSuccess(PhoneCodeRecord verificationBean);
    void getVerificationCodeError(String str);
    Context getContext();
    void showVerificationCodeProgress();
    void hideVerificationCodeProgress();
}
