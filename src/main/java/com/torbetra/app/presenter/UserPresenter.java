package com.torbetra.app.presenter;

import com.torbetra.app.f.task.UserModel;
import com.torbetra.app.presenter.view.UserInfoView;
import common.android.mvp.core.presenter.BasePresenter;

public class UserPresenter extends BasePresenter<UserInfoView> {

    private UserModel model;

    public UserPresenter(UserInfoView iView) {
        super(iView);
        model = new UserModel();
    }

    /**
     * Amount and detail loads share one listener and one progress call. Only the selector string
     * tells the two requests apart.
     */
    public void loadUserAmount(String name) {
        getView().showProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{"user_amount", name});
    }

    public void loadUserDetail(String name) {
        getView().showProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{"user_detail", name});
    }
}
