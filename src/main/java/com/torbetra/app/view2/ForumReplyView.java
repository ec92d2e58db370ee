/*
 * Target of ForumReplyPresenter for three operations: loading replies as a ForumReplyNetResult,
 * submitting or replying to a comment, and supporting a comment with a SupportCommentNetResult on
 * success. Each operation has its own progress and error methods, and only support declares a
 * hide.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.ForumReplyNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

public interface ForumReplyView {
    void bindForumReply(ForumReplyNetResult result);
    void showGetReplyProgress();
    void getReplyError(String message);

    void showSubmitReplyProgress();
    void submitReplySuccess();
    void submitReplyError(String message);

    void showSupportReplyProgress();
    void supportReplySuccess(SupportCommentNetResult result);
    void supportReplyError(String message);
    void hideSupportReplyProgress();

    Context getContext();
}
