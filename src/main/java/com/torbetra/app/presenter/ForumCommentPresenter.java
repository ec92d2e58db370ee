package com.torbetra.app.presenter;

import com.torbetra.app.request2.ForumCommentHandler;
import com.torbetra.app.view2.ForumReplyView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 论坛评论、回复
 */

public class ForumCommentPresenter extends BasePresenter<ForumReplyView> {

    private ForumCommentHandler model;

    public ForumCommentPresenter(ForumReplyView iView) {
        super(iView);

        this.model = new ForumCommentHandler();
    }

    /**
     * Only tag 0 shows progress. Tags 0 and 1 send "0" and others send "1", followed by the post id.
     */
    public void loadCommentList(int tag, String postId) {

        if (tag == 0)
            getView().showGetReplyProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.loadData(getTaskContext(), model.createReplyListCallback(getView()), new String[]{"forum_comment_list", action, postId});
    }

    public void supportReply(String postId, String commentId, String type) {
        getView().showSupportReplyProgress();

        model.loadData(getTaskContext(), model.createSupportCallback(getView()), new String[]{"forum_comment_support", postId, commentId, type});
    }

    /**
     * submitReply and replyForum share the submit progress and listener. They differ in selector
     * and in the extra reply id and reply name fields.
     */
    public void submitReply(String tid, String message) {
        getView().showSubmitReplyProgress();

        model.loadData(getTaskContext(), model.createSubmitCallback(getView()), new String[]{"forum_comment_submit", tid, message});
    }

    public void replyForum(String tid, String reply, String replyId, String replyName) {
        getView().showSubmitReplyProgress();

        model.loadData(getTaskContext(), model.createSubmitCallback(getView()), new String[]{"forum_comment_reply", tid, reply, replyId, replyName});
    }
}
