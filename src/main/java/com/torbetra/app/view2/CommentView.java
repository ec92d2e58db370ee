/*
 * Callbacks for comments: binding a CommentNetResult has show, hide and error methods. Submitting
 * has only progress and error, with no success callback.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.CommentNetResult;

public interface CommentView {
    void bindComment(CommentNetResult result);
    void showCommentProgress();
    void getCommentError(String message);
    void hideCommentProgress();

    void showSubmitCommentProgress();
    void submitCommentError(String message);

    Context getContext();
}
