/*
 * Sends account profile edits through one ModifyAccountRequest, built in the constructor and
 * reused by every call. Each method first shows progress on the view. It then calls execute with
 * the presenter tag, a callback built around the view, an action string and its values. Name,
 * gender, birth date and country share one action, and each fills only its own slots; the icon
 * uses a separate action.
 */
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
     * Every profile edit goes through "modify_account_info" with six fixed slots after the uid:
     * user name, gender, birth year, birth month, birth day, country. Null marks a slot that is not
     * being changed.
     */
    public void modifyAccountInfo(String tutuUid, String birthYear,
                                               String birthMonth, String birthDay) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "modify_account_info",
                tutuUid, null, null, birthYear, birthMonth, birthDay, null);
    }

    public void modifyAccountCountry(String tutuUid, String country) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "modify_account_info",
                tutuUid, null, null, null, null, null, country);
    }

    /**
     * In the gender slot the int is turned into text, so 1 is sent as "1"; every other slot after
     * the uid is null.
     */
    public void modifyAccountSex(String tutuUid, int sex) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()), "modify_account_info",
                tutuUid, null, String.valueOf(sex), null, null, null, null);
    }

    /**
     * Icon changes use their own action and send only the icon, with no uid.
     */
    public void modifyAccountIcon(String icon) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()),
                "modify_account_icon", icon);
    }

    public void modifyAccountUserName(String tutuUid, String userName) {
        getView().showProgress();
        model.execute(getTag(), model.createCallback(getView()),
                "modify_account_info", tutuUid, userName,
                null, null, null, null, null);
    }
}
