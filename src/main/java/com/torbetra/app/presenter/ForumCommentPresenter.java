package com.torbetra.app.presenter;

import com.torbetra.app.f.task.ForumReplyModel;
import com.torbetra.app.presenter.view.ForumReplyView;
import common.android.mvp.core.presenter.BasePresenter;

/**
 * @Description: 论坛评论、回复
 */

public class ForumCommentPresenter extends BasePresenter<ForumReplyView> {

    private ForumReplyModel model;

    public ForumCommentPresenter(ForumReplyView iView) {
        super(iView);

        this.model = new ForumReplyModel();
    }

    /**
     * Only tag 0 shows progress. Tags 0 and 1 send "0" and others send "1", followed by fid.
     */
    public void loadCommentList(int tag, String fid) {

        if (tag == 0)
            getView().showGetReplyProgress();
        String action = (tag == 0 || tag == 1) ? "0" : "1";

        model.execute(getTaskContext(), model.createListListener(getView()), new String[]{"forum_comment_list", action, fid});
    }

    public void supportReply(String mid, String token, String fid) {
        getView().showSupportReplyProgress();

        model.execute(getTaskContext(), model.createSupportListener(getView()), new String[]{"forum_comment_support", mid, token, fid});
    }

    /**
     * submitReply and replyForum share the submit progress and listener. They differ in selector
     * and in the extra fid and token fields.
     */
    public void submitReply(String tid, String message) {
        getView().showSubmitReplyProgress();

        model.execute(getTaskContext(), model.createSubmitListener(getView()), new String[]{"forum_comment_submit", tid, message});
    }

    public void replyForum(String tid, String fid, String token, String message) {
        getView().showSubmitReplyProgress();

        model.execute(getTaskContext(), model.createSubmitListener(getView()), new String[]{"forum_comment_reply", tid, fid, token, message});
    }
}
