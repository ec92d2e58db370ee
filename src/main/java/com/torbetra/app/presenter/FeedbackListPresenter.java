package com.torbetra.app.presenter;

import com.torbetra.app.request2.FeedbackHandler;
import com.torbetra.app.view2.FeedbackView;
import common.android.mvp.core.presenter.BasePresenter;

public class FeedbackListPresenter extends BasePresenter<FeedbackView> {

    private FeedbackHandler model;

    public FeedbackListPresenter(FeedbackView iView) {
        super(iView);
        model = new FeedbackHandler();
    }

    /**
     * Only tag 0 shows progress. Tags 0 and 1 send action "0" and any other value sends "1", after
     * the "feedback_list" selector.
     */
    public void loadRecentList(int tag) {

        if (tag == 0)
            getView().showGetFeedbackProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.loadData(getTaskContext(), model.createListCallback(getView()), new String[]{"feedback_list", action});
    }
}
