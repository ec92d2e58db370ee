/*
 * Screen contract for a comment thread and its actions: loading CommentThreadData, submitting,
 * supporting with a CommentSupport result, and deleting. Each action has its own success and error
 * callbacks, load, submit and support each have a show-progress call, and only support also has a
 * hide call.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.CommentSupport;
import com.torbetra.app.forum.CommentThreadData;

public interface CommentReplyView {
    void bindComment(CommentThreadData data);
    void getCommentError(String field);
    void submitCommentSuccess(String field);
    void submitCommentError(String field);
    void supportCommentSuccess(CommentSupport support);
    void supportCommentError(String field);
    Context getContext();

    void showCommentProgress();
    void showSubmitCommentProgress();
    void showSupportCommentProgress();
    void hideSupportCommentProgress();

    void deleteCommentSuccess();
    void deleteCommentError(String field);
}
