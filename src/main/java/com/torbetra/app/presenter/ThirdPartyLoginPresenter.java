/*
 * Sends info and a token through an ActivityLoginModel built with the activity. The model's
 * listener reports the result to the ListLoadView.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import com.torbetra.app.f.task.ActivityLoginModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class ThirdPartyLoginPresenter extends BasePresenter<ListLoadView> {

    private ActivityLoginModel model;

    public ThirdPartyLoginPresenter(ListLoadView iView, Activity activity) {
        super(iView);
        this.model = new ActivityLoginModel(activity);
    }

    /**
     * Only tag 0 shows progress. The action is "0" for tags 0 and 1 and "1" otherwise, placed
     * before info and token, so tag 1 gives {"0", info, token}.
     */
    public void requestAuth(int tag, String info, String token) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{action, info, token});
    }
}
