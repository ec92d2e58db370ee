/*
 * Fetches a user's amount or detail through one UserInfoRequest. Both calls build the same kind of
 * callback, so only the leading selector tells the requests apart.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.UserInfoRequest;
import com.torbetra.app.view2.UserInfoView;
import common.android.mvp.core.presenter.BasePresenter;

public class UserPresenter extends BasePresenter<UserInfoView> {

    private UserInfoRequest model;

    public UserPresenter(UserInfoView iView) {
        super(iView);
        model = new UserInfoRequest();
    }

    /**
     * Progress is always shown first. The request is the "user_amount" selector followed by the
     * user id.
     */
    public void loadUserAmount(String userId) {
        getView().showProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"user_amount", userId});
    }

    public void loadUserDetail(String userId) {
        getView().showProgress();

        model.loadData(getTaskContext(), model.createCallback(getView()), new String[]{"user_detail", userId});
    }
}
