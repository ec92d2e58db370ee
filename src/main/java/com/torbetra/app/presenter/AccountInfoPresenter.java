package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.ModifyAccountRequest;
import com.torbetra.app.view2.ModifyAccountView;

public class AccountInfoPresenter extends BasePresenter<ModifyAccountView> {
    private ModifyAccountRequest model;

    public AccountInfoPresenter(ModifyAccountView view) {
        super(view);
        model = new ModifyAccountRequest();
    }

    /**
     * Every profile edit goes through "modify_account_info" with six fixed slots after the token:
     * email, sex, birthday, night, school name, nickname. Null marks a slot that is not being
     * changed.
     */
    public void modifyAccountInfo(String sessionToken, String birthDay,
                                               String night, String schoolName) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "modify_account_info",
                sessionToken, null, null, birthDay, night, schoolName, null);
    }

    public void modifyAccountNickname(String sessionToken, String nickname) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "modify_account_info",
                sessionToken, null, null, null, null, null, nickname);
    }

    /**
     * Sex is sent as its decimal string, e.g. 1 becomes "1".
     */
    public void modifyAccountSex(String sessionToken, int sex) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "modify_account_info",
                sessionToken, null, String.valueOf(sex), null, null, null, null);
    }

    /**
     * The icon uses its own action and sends only the icon value.
     */
    public void modifyAccountIcon(String icon) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()),
                "modify_account_icon", icon);
    }

    public void modifyAccountContact(String sessionToken, String email) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()),
                "modify_account_info", sessionToken, email,
                null, null, null, null, null);
    }
}
