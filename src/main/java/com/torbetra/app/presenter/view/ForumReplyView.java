/*
 * Screen contract for forum replies: binds a CommentItemSection and reports the outcome of
 * supporting a reply, with a CommentSupport result, and of submitting one, each through its own
 * success and error callbacks. Loading, submitting and supporting each have a show-progress call;
 * only supporting has a hide call.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.CommentItemSection;
import com.torbetra.app.forum.CommentSupport;

public interface ForumReplyView {
    void bindForumReply(CommentItemSection section);
    void getReplyError(String field);
    void supportReplySuccess(CommentSupport support);
    void supportReplyError(String field);
    void submitReplySuccess();
    void submitReplyError(String field);
    Context getContext();
    void showGetReplyProgress();
    void showSubmitReplyProgress();
    void showSupportReplyProgress();
    void hideSupportReplyProgress();
}
