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

    /**
     * App feedback shows submit progress and sends its arguments in parameter order after
     * "feedback_app".
     */
    public void submitAppFeedback(String contact, String defectPackageName, String description,
                                               String sessionToken, String title, String type) {
        getView().showSubmitFeedbackProgress();
        model.execute(getTag(), model.createSubmitCallback(getView()), "feedback_app",
                contact, defectPackageName, description, sessionToken, title, type);
    }

    /**
     * Crash reports show no progress and answer through the list callback.
     */
    public void submitCrashFeedback(String description) {
        model.execute(getTag(), model.createListCallback(getView()), "feedback_crash",
                description);
    }

    /**
     * Suggestions show no progress but use the submit callback.
     */
    public void submitSuggestion(String contact, String content, String sessionToken) {
        model.execute(getTag(), model.createSubmitCallback(getView()),
                "feedback_suggestion", contact, content, sessionToken);
    }

    /**
     * Here pageStatus only decides whether progress shows; no page number is sent.
     */
    public void loadFeedbackDetail(int pageStatus, String id, String sessionToken, String type) {
        if (pageStatus == 0) {
            getView().showGetFeedbackProgress();
        }

        model.execute(getTag(), model.createDetailCallback(getView()), "feedback_detail",
                id, sessionToken, type);
    }

    /**
     * pageStatus 0 shows progress. 0 or 1 send page "0", others "1".
     */
    public void loadFeedbackList(int pageStatus) {
        if (pageStatus == 0) {
            getView().showGetFeedbackProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createListCallback(getView()), "feedback_list", page);
    }
}
