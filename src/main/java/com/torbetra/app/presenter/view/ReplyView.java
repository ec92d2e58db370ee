/*
 * Screen contract that receives TopicListData or an error message, is told when loading starts and
 * stops, and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.TopicListData;

public interface ReplyView {
    void bindReply(TopicListData data);
    void showReplyError(String error);
    void onLoadStart();
    void hideLoading();
    Context getContext();
}
