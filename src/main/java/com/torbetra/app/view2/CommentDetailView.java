/*
 * Callbacks for a comment detail screen covering four operations: fetching comments as a
 * CommentNetResult, submitting, deleting, and supporting. Support success carries a
 * SupportCommentNetResult, and only support declares a hide-progress method.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

public interface CommentDetailView {
    void showCommentProgress();
    void bindComment(CommentNetResult result);
    void getCommentError(String message);

    void showSubmitCommentProgress();
    void submitCommentError(String message);
    void submitCommentSuccess(String message);
    /**
     * Deleting has error and success callbacks but no progress method of its own.
     */
    void deleteCommentError(String message);
    void deleteCommentSuccess();

    void showSupportCommentProgress();
    void supportCommentSuccess(SupportCommentNetResult result);
    void supportCommentError(String message);
    void hideSupportCommentProgress();

    Context getContext();
}
