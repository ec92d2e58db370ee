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
    public void loadComments(int actionType,String forumId) {
        // Progress shows only on a first load (0).
        if (actionType==0){
            getView().showGetReplyProgress();
        }
        String start = "1";
        // First load and refresh send start "0"; every other action type sends "1".
        if (actionType == 0 || actionType == 1){
            start = "0";
        }
        model.load(getContext(),model.createReplyListCallback(getView()),"forum_comment_list",start,forumId);
    }

    /**
     * 提交评论
     * @param comment 评论信息
     */
    public void submitComment(String id, String comment) {
        // submitComment and replyComment share the same submit progress and submit callback.
        getView().showSubmitReplyProgress();
        model.load(getContext(),model.createSubmitCallback(getView()),"forum_comment_submit",id,comment);
    }

    public void replyComment(String forumId, String commentId, String beCommentId, String replyComment) {
        getView().showSubmitReplyProgress();
        model.load(getContext(),model.createSubmitCallback(getView()),"forum_comment_reply",forumId,commentId,beCommentId,replyComment);
    }

    /**
     * 点赞，pos为position 赞或者取消赞
     * @param forumId
     * @param pos 点赞item的位置
     * @param commentId 评论id
     */
    public void supportComment(String forumId, String pos, String commentId) {
        // pos is sent as given and is not checked here; a support request can mean a like or an
        // unlike.
        getView().showSupportReplyProgress();
        model.load(getContext(), model.createSupportCallback(getView()), "forum_comment_support", forumId, pos, commentId);
    }
}
