/*
 * Loads either a user's detail or a user's amount through one UserInfoRequest. Both methods show
 * progress and then differ only in the action name sent ahead of userId.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.request2.UserInfoRequest;
import com.torbetra.app.view2.UserInfoView;

import common.android.mvp.core.presenter.BasePresenter;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    private UserInfoRequest model = new UserInfoRequest();

    public UserInfoPresenter(UserInfoView view) {
        super(view);
    }

    public void loadUserDetail(String userId) {
        getView().showProgress();
        model.load(getContext(),model.createCallback(getView()),"user_detail",userId);
    }

    /**
     * Builds its callback with the same createCallback as the detail load, so both results reach
     * the same view through the same kind of callback.
     */
    public void loadUserAmount(String userId) {
        getView().showProgress();
        model.load(getContext(),model.createCallback(getView()),"user_amount",userId);
    }
}
