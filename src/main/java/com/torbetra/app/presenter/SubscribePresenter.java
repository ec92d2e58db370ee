/*
 * Loads a list by name through a SubscribeModel built with the activity. The model's listener
 * reports to the ListLoadView.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import com.torbetra.app.f.task.SubscribeModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class SubscribePresenter extends BasePresenter<ListLoadView> {

    private SubscribeModel model;

    public SubscribePresenter(ListLoadView iView, Activity activity) {
        super(iView);

        model = new SubscribeModel(activity);
    }

    /**
     * Name comes before tag in the signature but after the action in the request. Tags 0 and 1
     * send "0" and others send "1", so tag 2 gives {"1", name}.
     */
    public void loadSubscribe(String name, int tag) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{action, name});
    }
}
