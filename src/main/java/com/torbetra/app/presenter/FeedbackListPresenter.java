package com.torbetra.app.presenter;

import com.torbetra.app.f.task.FeedbackListModel;
import com.torbetra.app.presenter.view.ListLoadView;
import common.android.mvp.core.presenter.BasePresenter;

public class FeedbackListPresenter extends BasePresenter<ListLoadView> {

    private FeedbackListModel model;

    public FeedbackListPresenter(ListLoadView iView) {
        super(iView);
        model = new FeedbackListModel();
    }

    /**
     * Only tag 0 shows progress. Tags 0 and 1 send action "0" and any other value sends "1", as
     * the sole element.
     */
    public void loadRecentList(int tag) {

        if (tag == 0)
            getView().showProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListener(getView()), new String[]{action});
    }
}
