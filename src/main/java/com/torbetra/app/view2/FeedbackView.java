/*
 * Callbacks for two feedback operations: submitting, with progress, success and error methods, and
 * fetching help content as a FeedbackNetResult, which also has a hide-progress method.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.FeedbackNetResult;

public interface FeedbackView {
    void showSubmitFeedbackProgress();
    void submitFeedbackSuccess();
    void submitFeedbackError(String message);

    void showGetFeedbackProgress();
    void bindFeedbackHelper(FeedbackNetResult result);
    void getFeedbackError(String message);
    void hideGetFeedbackProgress();

    Context getContext();
}
