/*
 * Sends and loads user feedback through one FeedbackHandler. App feedback and suggestions share
 * the submit callback, crash reports and the list share the list callback, and detail has its own
 * callback. Only app feedback always shows progress; the list and detail show it only when
 * pageStatus is 0.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.FeedbackHandler;
import com.torbetra.app.view2.FeedbackView;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {
    private FeedbackHandler model;

    public FeedbackPresenter(FeedbackView view) {
        super(view);
        model = new FeedbackHandler();
    }

    public void submitAppFeedback(String userId, String userName, String appId,
                                               String appName, String content, String type) {
        getView().showSubmitFeedbackProgress();
        model.execute(getTag(), model.createSubmitCallback(getView()), "feedback_app",
                userId, userName, appId, appName, content, type);
    }

    public void submitCrashFeedback(String description) {
        // Crash reports show no progress and send only the description.
        model.execute(getTag(), model.createListCallback(getView()), "feedback_crash",
                description);
    }

    public void submitSuggestion(String userId, String userName, String content) {
        model.execute(getTag(), model.createSubmitCallback(getView()),
                "feedback_suggestion", userId, userName, content);
    }

    public void loadFeedbackDetail(int pageStatus, String userId, String userName, String feedbackId) {
        if (pageStatus == 0) {
            getView().showGetFeedbackProgress();
        }

        // Here pageStatus only decides whether progress shows; no page is sent, just the user,
        // name and feedback id.
        model.execute(getTag(), model.createDetailCallback(getView()), "feedback_detail",
                userId, userName, feedbackId);
    }

    public void loadFeedbackList(int pageStatus) {
        if (pageStatus == 0) {
            getView().showGetFeedbackProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // The page maps as elsewhere: 0 or 1 give "0", and for example 4 gives "1".
        model.execute(getTag(), model.createListCallback(getView()), "feedback_list", page);
    }
}
