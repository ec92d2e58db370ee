/*
 * Screen contract for one forum thread and its actions: loading an ItemWithBean, posting a thread,
 * and supporting it with a CommentSupport result. Each of the three actions has a result callback,
 * an error callback that takes a message, and a matching pair of show and hide progress calls.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.CommentSupport;
import com.torbetra.app.forum.ItemWithBean;

public interface ForumThreadView {
    void bindForumThread(ItemWithBean bean);
    void showGetForumThreadError(String error);
    void bindPostThread();
    void showPostThreadError(String error);
    void supportThreadSuccess(CommentSupport support);
    void supportThreadError(String error);

    Context getContext();

    void showGetForumThreadProgress();
    void hideGetForumThreadProgress();

    void showPostThreadProgress();
    void hidePostThreadProgress();

    void showSupportThreadProgress();
    void hideSupportThreadProgress();
}
