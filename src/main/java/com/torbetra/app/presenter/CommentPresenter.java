package com.torbetra.app.presenter;

import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.CommentRequest;
import com.torbetra.app.view2.CommentDetailView;

public class CommentPresenter extends BasePresenter<CommentDetailView> {
    private CommentRequest model;

    public CommentPresenter(CommentDetailView view) {
        super(view);
        model = new CommentRequest();
    }

    /**
     * Delete, modify, reply and write share the submit handler and progress. Each action expects
     * its own argument order, so keep the order as written.
     */
    public void deleteComment(String sessionToken, String commentId, String appId) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_delete",
                sessionToken, commentId, appId);
    }

    /**
     * Progress shows only for pageStatus 0. Statuses 0 and 1 request page "0", others "1".
     * offCurrentPage is passed on unchanged after appId.
     */
    public void listComments(int pageStatus, String appId, String offCurrentPage) {

        if (pageStatus == 0) {
            getView().showCommentProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createListHandler(getView()), "app_comment_list",
                page, appId, offCurrentPage);
    }

    /**
     * Modify sends rate and title before the comment text, not in parameter order.
     */
    public void modifyComment(String sessionToken, String commentId, String appId, String commentText,
                              String rate,
                              String commentTitle, String offVersionCode) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_modify",
                sessionToken, commentId, appId,
                rate, commentTitle, commentText, offVersionCode);
    }

    /**
     * Reply sends commentId and parentId before the session token, unlike the other submit
     * actions.
     */
    public void replyComment(String commentId, String parentId, String sessionToken, String commentText,
                             String rate,
                             String commentTitle, String offVersionCode, String appId) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_reply",
                commentId, parentId, sessionToken, offVersionCode,
                appId, commentText, rate, commentTitle);
    }

    public void writeComment(String sessionToken, String commentId,
                             String commentText,
                             String rate, String commentTitle, String offVersionCode) {
        getView().showSubmitCommentProgress();
        model.execute(getTag(), model.createSubmitHandler(getView()), "app_comment_write",
                sessionToken, commentId, commentText, commentTitle,
                offVersionCode, rate);
    }

    /**
     * Support has its own handler and progress indicator, separate from submit.
     */
    public void supportComment(String sessionToken, String commentId, String offVersionCode) {
        getView().showSupportCommentProgress();
        model.execute(getTag(), model.createSupportHandler(getView()), "app_comment_support",
                sessionToken, commentId, offVersionCode);
    }
}
