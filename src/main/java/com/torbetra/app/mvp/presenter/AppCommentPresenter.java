/*
 * Turns the comment screen's actions into CommentRequest calls and hands the results back. Each
 * public method first puts the screen into a busy state through getView(). It then calls
 * model.execute with the presenter's tag, a handler built around the one shared resultView, an
 * action constant and positional string arguments. ResultView checks for a view on every callback,
 * so a result that comes back after the screen is gone is dropped.
 */
package com.torbetra.app.mvp.presenter;

import android.content.Context;

import com.torbetra.app.mvp.view.AppCommentView;
import com.torbetra.app.request2.CommentRequest;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * An app's comments through CommentRequest: the list, a new comment and a thumb-up, reported to
 * the screen's AppCommentView.
 */
public class AppCommentPresenter extends BasePresenter<AppCommentView> {

    private CommentRequest model = new CommentRequest();
    /**
     * CommentRequest's handlers hold their view weakly, so the presenter keeps this one.
     */
    private ResultView resultView = new ResultView();

    public AppCommentPresenter(AppCommentView view) {
        super(view);
    }

    /**
     * @param page 0 asks for the first page, anything else for the next one
     */
    public void loadComments(int page, String appId) {
        getView().showCommentListLoading();
        // The page goes as text, and an empty string fills the last argument slot of the list
        // action.
        model.execute(getTag(), model.createListHandler(resultView), CommentRequest.LIST_ACTION,
                String.valueOf(page), appId, "");
    }

    public void submitComment(String userId, String token, String appId, String content, String version, String star) {
        getView().onCommentSubmitting();
        // The order here differs from this method's parameters: version and star go before
        // content.
        model.execute(getTag(), model.createSubmitHandler(resultView), CommentRequest.WRITE_ACTION,
                userId, token, appId, version, star, content);
    }

    /**
     * The store takes one comment text: the detailed rating sends its info as that text.
     */
    public void submitDetailedComment(String userId, String token, String appId, String info, String inappPayment,
                                      String advertise, String version, String star) {
        // inappPayment and advertise are not sent, so only info, version and star reach the
        // request alongside the ids and token.
        submitComment(userId, token, appId, info, version, star);
    }

    /**
     * @param type "1" to thumb up, "0" to undo it
     */
    public void thumbUpComment(String appId, String commentId, String type) {
        getView().onThumbUpStart();
        // The screen's onThumbUpFinished comes only from ResultView.hideSupportCommentProgress,
        // not from the success or error callbacks.
        model.execute(getTag(), model.createSupportHandler(resultView), CommentRequest.SUPPORT_ACTION,
                appId, commentId, type);
    }

    /**
     * Hands CommentRequest's results on to the screen.
     */
    private class ResultView implements com.torbetra.app.view2.CommentDetailView {

        /**
         * Left empty because each public method has already shown its loading state before calling
         * execute.
         */
        @Override
        public void showCommentProgress() {
        }

        @Override
        public void bindComment(CommentNetResult result) {
            if (getView() != null) {
                getView().onCommentsLoaded(result);
            }
        }

        @Override
        public void getCommentError(String message) {
            if (getView() != null) {
                getView().showCommentListError(message);
            }
        }

        @Override
        public void showSubmitCommentProgress() {
        }

        @Override
        public void submitCommentError(String message) {
            if (getView() != null) {
                getView().onCommentError(message);
            }
        }

        /**
         * The message text is not passed on; the screen only learns that the submit worked.
         */
        @Override
        public void submitCommentSuccess(String message) {
            if (getView() != null) {
                getView().onCommentSubmitted();
            }
        }

        /**
         * Delete results are dropped, since this presenter starts no delete action.
         */
        @Override
        public void deleteCommentError(String message) {
        }

        @Override
        public void deleteCommentSuccess() {
        }

        @Override
        public void showSupportCommentProgress() {
        }

        @Override
        public void supportCommentSuccess(SupportCommentNetResult result) {
            if (getView() != null) {
                getView().onCommentUpdated(result);
            }
        }

        @Override
        public void supportCommentError(String message) {
            if (getView() != null) {
                getView().onShowError(message);
            }
        }

        @Override
        public void hideSupportCommentProgress() {
            if (getView() != null) {
                getView().onThumbUpFinished();
            }
        }

        @Override
        public Context getContext() {
            // Returns null once the screen is detached.
            return getView() != null ? getView().getContext() : null;
        }
    }
}
