/*
 * Lists, writes, edits, replies to, deletes and supports app comments through one CommentRequest.
 * Writes, edits, replies and deletes share the submit progress and submit handler; the list has
 * its own progress and handler, and support has a third pair. Each call sends an action string,
 * then its values in the order the request expects. For writes, that order differs from the
 * parameter order.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.CommentRequest;
import com.torbetra.app.view2.CommentDetailView;

public class CommentPresenter extends BasePresenter<CommentDetailView> {
    /**
     * One request object serves all six actions; a new handler is made on each call.
     */
    private CommentRequest model;

    public CommentPresenter(CommentDetailView view) {
        super(view);
        model = new CommentRequest();
    }

    public void deleteComment(String userId, String appId, String commentId) {
        getView().showSubmitCommentProgress();
        // Delete sends the user, app and comment ids, in that order.
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_delete",
                userId, appId, commentId);
    }

    /**
     * Progress shows only for pageStatus 0. Statuses 0 and 1 request page "0", others "1".
     * order is passed on unchanged after appId.
     */
    public void listComments(int pageStatus, String appId, String order) {

        if (pageStatus == 0) {
            getView().showCommentProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            // For example, pageStatus 1 requests page "0" without showing progress.
            page = "0";
        }

        model.execute(getTag(), model.createListHandler(getView()), "app_comment_list",
                page, appId, order);
    }

    /**
     * Modify sends app version and score before the comment text, not in parameter order.
     */
    public void modifyComment(String userId, String userName, String appId, String comment,
                              String appVersion,
                              String score, String commentId) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_modify",
                userId, userName, appId,
                appVersion, score, comment, commentId);
    }

    /**
     * Reply sends app version and score before the reply name, reply id and comment, not in
     * parameter order.
     */
    public void replyComment(String userId, String userName, String appId, String replyName,
                             String replyId,
                             String comment, String appVersion, String score) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_reply",
                userId, userName, appId, appVersion,
                score, replyName, replyId, comment);
    }

    public void writeComment(String userId, String userName,
                             String appId,
                             String comment, String appVersion, String score) {
        getView().showSubmitCommentProgress();
        // Like modify and reply, write puts appVersion and score before the comment text; it sends
        // no comment id.
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_write",
                userId, userName, appId, appVersion,
                score, comment);
    }

    public void supportComment(String appId, String commentId, String type) {
        getView().showSupportCommentProgress();
        // Support uses its own progress and handler, separate from the submits; type is passed
        // through unchanged after the comment id.
        model.execute(getTag(), model.createSupportHandler(getView()), "app_comment_support",
                appId, commentId, type);
    }
}
