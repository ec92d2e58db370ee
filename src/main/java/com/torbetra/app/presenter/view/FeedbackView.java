/*
 * Screen contract for feedback: binds a NamedItemSection, reports load and submit errors, confirms
 * a submission, and has separate progress calls for loading and submitting.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.NamedItemSection;

public interface FeedbackView {
    void bindFeedbackHelper(NamedItemSection section);
    void getFeedbackError(String field);
    void submitFeedbackSuccess();
    void submitFeedbackError(String field);
    Context getContext();
    void showGetFeedbackProgress();
    void hideGetFeedbackProgress();
    void showSubmitFeedbackProgress();
}
