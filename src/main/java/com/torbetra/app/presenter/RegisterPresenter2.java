package com.torbetra.app.presenter;

import com.torbetra.app.request2.RegisterCodeRequest;
import com.torbetra.app.view2.RegisterView;

import common.android.mvp.core.presenter.BasePresenter;

public class RegisterPresenter2 extends BasePresenter<RegisterView> {

    private RegisterCodeRequest model = new RegisterCodeRequest();

    public RegisterPresenter2(RegisterView view) {
        super(view);
    }

    /**
     * The email code request also uses the verification-code progress.
     */
    public void sendEmailCode(String email,String type,String tutuUid) {
        getView().showVerificationCodeProgress();
        model.load(getContext(),model.createCallback(getView()),"reg_email",email,type,tutuUid);
    }

    /**
     * 获取手机验证码
     * @param phoneCode 区号
     * @param mobile 手机号
     */
    public void sendMobileCode(String phoneCode,String mobile,String type,String tutuUid) {
        getView().showVerificationCodeProgress();
        // The mobile path puts the area code before the number.
        model.load(getContext(),model.createCallback(getView()),"reg_mobile",phoneCode,mobile,type, tutuUid);
    }


}
