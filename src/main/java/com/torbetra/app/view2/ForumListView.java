/*
 * Target of ForumListPresenter2, which shows progress only for first loads. The other methods bind
 * a ForumListNetResult, hide progress or report errors.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.ForumListNetResult;

public interface ForumListView {
    void bindForumList(ForumListNetResult result);
    void showGetForumListProgress();
    void hideGetForumListProgress();
    void getForumListError(String errorMsg);
    Context getContext();
}
