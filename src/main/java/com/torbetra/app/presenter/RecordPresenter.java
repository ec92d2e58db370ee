package com.torbetra.app.presenter;

import com.torbetra.app.f.task.RecordModel;
import com.torbetra.app.presenter.view.SignInView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 签到
 */

public class RecordPresenter extends BasePresenter<SignInView> {

    private RecordModel model;

    public RecordPresenter(SignInView iView) {
        super(iView);

        model = new RecordModel();
    }

    /**
     * Progress is always shown. The request is just name and dir, with no selector string.
     */
    public void loadRecord(String name, String dir) {
        getView().showProgress();

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{name, dir});
    }
}
