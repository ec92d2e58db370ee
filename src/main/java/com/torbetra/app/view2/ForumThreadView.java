/*
 * Target of ForumThreadPresenter, with a show, result, error and hide method for each of its three
 * operations. Reading a thread binds a ForumThreadNetResult, posting one calls bindPostThread with
 * no data, and supporting one returns a SupportCommentNetResult.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.ForumThreadNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

public interface ForumThreadView {
    void bindForumThread(ForumThreadNetResult result);
    void showGetForumThreadProgress();
    void showGetForumThreadError(String message);
    void hideGetForumThreadProgress();

    void showPostThreadProgress();
    void bindPostThread();
    void showPostThreadError(String message);
    void hidePostThreadProgress();

    void showSupportThreadProgress();
    void supportThreadSuccess(SupportCommentNetResult result);
    void supportThreadError(String message);
    void hideSupportThreadProgress();

    Context getContext();
}
