/*
 * Target of RegisterPresenter2, where both code requests call showVerificationCodeProgress first.
 * Success carries a PhoneCodeRecord and failure carries a message.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.user.countdown.PhoneCodeRecord;

public interface RegisterView {
    void getVerificationSuccess(PhoneCodeRecord record);
    void getVerificationCodeError(String msg);

    Context getContext();
    void showVerificationCodeProgress();
    void hideVerificationCodeProgress();
}
