package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.RegisterLoader;
import com.torbetra.app.view2.LoginView;

public class RegisterPresenter extends BasePresenter<LoginView> {
    private RegisterLoader model;

    public RegisterPresenter(LoginView view) {
        super(view);
        model = new RegisterLoader();
    }

    /**
     * All three modes share one callback and progress. Each sends its own action string, with the
     * password and then the verification code (or, by name, the repeated password) last.
     */
    public void registerByEmail(String email, String password, String authCode) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "reg_email",
                email, password, authCode);
    }

    /**
     * Phone registration also sends the area code right before the number.
     */
    public void registerByPhone(String areaCode, String phoneNum, String password, String authCode) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "reg_phone",
                areaCode, phoneNum, password, authCode);
    }

    public void registerByName(String userName, String userpass, String repeatUserpass) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "reg_name",
                userName, userpass, repeatUserpass);
    }

}
