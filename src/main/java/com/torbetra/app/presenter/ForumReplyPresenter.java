package com.torbetra.app.presenter;

import com.torbetra.app.request2.ForumCommentHandler;
import com.torbetra.app.view2.ForumReplyView;

import common.android.mvp.core.presenter.BasePresenter;

/**
 * Every reply request goes through one handler, which is selected by the action string passed
 * first.
 */
public class ForumReplyPresenter extends BasePresenter<ForumReplyView>{

    private ForumCommentHandler model = new ForumCommentHandler();

    public ForumReplyPresenter(ForumReplyView view) {
        super(view);
    }

    /**
     * @param actionType 0，首次加载，1刷新、2上拉加载更多、3错误重试
     */
    public void loadComments(int actionType,String postId) {
        // Progress shows only on a first load (0).
        if (actionType==0){
            getView().showGetReplyProgress();
        }
        String start = "1";
        // First load and refresh send start "0"; every other action type sends "1".
        if (actionType == 0 || actionType == 1){
            start = "0";
        }
        model.load(getContext(),model.createReplyListCallback(getView()),"forum_comment_list",start,postId);
    }

    /**
     * 提交评论
     * @param comment 评论信息
     */
    public void submitComment(String postId, String comment) {
        // submitComment and replyComment share the same submit progress and submit callback.
        getView().showSubmitReplyProgress();
        model.load(getContext(),model.createSubmitCallback(getView()),"forum_comment_submit",postId,comment);
    }

    public void replyComment(String postId, String reply, String replyId, String replyName) {
        getView().showSubmitReplyProgress();
        model.load(getContext(),model.createSubmitCallback(getView()),"forum_comment_reply",postId,reply,replyId,replyName);
    }

    /**
     * 点赞，type为赞或者取消赞
     * @param postId
     * @param commentId 评论id
     * @param type 赞或者取消赞
     */
    public void supportComment(String postId, String commentId, String type) {
        // type is sent as given and is not checked here; a support request can mean a like or an
        // unlike.
        getView().showSupportReplyProgress();
        model.load(getContext(), model.createSupportCallback(getView()), "forum_comment_support", postId, commentId, type);
    }
}
