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
     * password and the repeated password last.
     */
    public void registerByEmail(String name, String userpass, String repeatUserpass) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "reg_email",
                name, userpass, repeatUserpass);
    }

    /**
     * Phone registration also sends the captcha right after the number.
     */
    public void registerByPhone(String phoneNum, String captcha, String userpass, String repeatUserpass) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "reg_phone",
                phoneNum, captcha, userpass, repeatUserpass);
    }

    public void registerByName(String userName, String userpass, String repeatUserpass) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "reg_name",
                userName, userpass, repeatUserpass);
    }

}
