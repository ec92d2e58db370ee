/*
 * Lists, writes, replies to, supports and deletes comments on a special through one
 * SpecialCommentRequest. Every call sends an action string first, then its values, with a callback
 * of its own kind built around the CommentDetailView. Delete and support share the support
 * progress, write and reply share the submit progress, and the list shows comment progress.
 */
package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.mvp.request2.SpecialCommentRequest;
import com.torbetra.app.view2.CommentDetailView;

public class SpecialCommentPresenter extends BasePresenter<CommentDetailView> {
    private SpecialCommentRequest model;

    public SpecialCommentPresenter(CommentDetailView view) {
        super(view);
        model = new SpecialCommentRequest();
    }

    public void deleteSpecialComment(String commentId) {
        getView().showSupportCommentProgress();
        // Delete sends only the comment id, with no user and no special.
        model.execute(getTag(), model.createDeleteCallback(getView()), "special_comment_delete", commentId);
    }

    /**
     * Progress shows only for pageStatus 0. 0 or 1 request page "0", others "1", sent before
     * specialId.
     */
    public void listSpecialComments(int pageStatus, String specialId) {

        if (pageStatus == 0) {
            getView().showCommentProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        // For example, pageStatus 1 asks for page "0" without showing progress.
        model.execute(getTag(), model.createListCallback(getView()), "special_comment_list", page, specialId);
    }

    /**
     * Each action has its own callback. Reply sends userId, userName, specialId, replyName,
     * replyId and comment in that order.
     */
    public void replySpecialComment(String userId, String userName, String specialId, String replyName, String replyId, String comment) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createReplyCallback(getView()), "special_comment_reply", userId, userName, specialId, replyName, replyId, comment);
    }

    public void writeSpecialComment(String specialId, String comment, String score) {
        getView().showSubmitCommentProgress();
        // Write sends no user id or name, only specialId, the comment text and the score.
        model.execute(getTag(), model.createWriteCallback(getView()), "special_comment_write", specialId, comment, score);
    }

    public void supportSpecialComment(String specialId, String commentId, String type) {
        getView().showSupportCommentProgress();
        // type is passed through unchanged after the comment id.
        model.execute(getTag(), model.createSupportCallback(getView()), "special_comment_support", specialId, commentId, type);
    }
}
