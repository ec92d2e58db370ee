/*
 * Callbacks for an app's forum list: bind an AppForumListNetResult, report an error, show or hide
 * progress, and supply a Context.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.AppForumListNetResult;

public interface AppForumListView {
    void bindAppForumList(AppForumListNetResult result);
    void showForumListProgress();
    void hideForumListProgress();
    void getForumListError(String errorMsg);
    Context getContext();
}
