/*
 * Screen contract that receives an app's ForumPageData or an error message, toggles progress and
 * supplies its Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ForumPageData;

public interface ForumListView {
    void bindAppForumList(ForumPageData data);
    void getForumListError(String error);
    Context getContext();
    void showForumListProgress();
    void hideForumListProgress();
}
