/*
 * Screen contract for loading and submitting comments: binds CommentThreadData, reports load and
 * submit errors as strings, and has separate loading and progress calls.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.CommentThreadData;

public interface CommentView {
    Context getContext();
    void showLoading();
    void bindComment(CommentThreadData data);
    void getCommentError(String field);
    void showCommentProgress();
    void showSubmitCommentProgress();
    void submitCommentError(String field);
}
