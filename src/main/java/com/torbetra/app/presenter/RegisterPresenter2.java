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
     * Email registration also uses the verification-code progress.
     */
    public void registerByEmail(String account,String passwd,String confirmpwd) {
        getView().showVerificationCodeProgress();
        // Both passwords are sent as given and are not compared here.
        model.load(getContext(),model.createCallback(getView()),"reg_email",account,passwd,confirmpwd);
    }

    /**
     * 手机号码注册
     * @param account 用户名
     * @param mobile 手机号
     */
    public void registerByMobile(String account,String mobile,String passwd,String confirmpwd) {
        getView().showVerificationCodeProgress();
        // The mobile path puts mobile between account and the two passwords.
        model.load(getContext(),model.createCallback(getView()),"reg_mobile",account,mobile,passwd, confirmpwd);
    }


}
