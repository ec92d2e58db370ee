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
     * Only tag 0 shows progress. Tags 0 and 1 send "0" and others send "1", followed by fid.
     */
    public void loadCommentList(int tag, String fid) {

        if (tag == 0)
            getView().showGetReplyProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.loadData(getTaskContext(), model.createReplyListCallback(getView()), new String[]{"forum_comment_list", action, fid});
    }

    public void supportReply(String mid, String token, String fid) {
        getView().showSupportReplyProgress();

        model.loadData(getTaskContext(), model.createSupportCallback(getView()), new String[]{"forum_comment_support", mid, token, fid});
    }

    /**
     * submitReply and replyForum share the submit progress and listener. They differ in selector
     * and in the extra fid and token fields.
     */
    public void submitReply(String tid, String message) {
        getView().showSubmitReplyProgress();

        model.loadData(getTaskContext(), model.createSubmitCallback(getView()), new String[]{"forum_comment_submit", tid, message});
    }

    public void replyForum(String tid, String fid, String token, String message) {
        getView().showSubmitReplyProgress();

        model.loadData(getTaskContext(), model.createSubmitCallback(getView()), new String[]{"forum_comment_reply", tid, fid, token, message});
    }
}
