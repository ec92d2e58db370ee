/*
 * Loads account security info: loadSafeInfo shows its own progress on the view, then runs an
 * AccountSafeRequest with only the presenter tag and a handler built around the view, so no other
 * values are sent.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.AccountSafeRequest;
import com.torbetra.app.view2.AccountSafeView;

public class AccountSafePresenter extends BasePresenter<AccountSafeView> {
    private AccountSafeRequest model;

    public AccountSafePresenter(AccountSafeView view) {
        super(view);
        model = new AccountSafeRequest();
    }

    public void loadSafeInfo() {
        getView().showAccountSafeProgress();
        model.execute(getTag(), model.createHandler(getView()));
    }
}
