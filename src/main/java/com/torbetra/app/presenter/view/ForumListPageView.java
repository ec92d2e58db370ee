/*
 * Screen contract for a forum list built from ImagePageData: gets the data or an error message,
 * shows and hides progress, and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ImagePageData;

public interface ForumListPageView {
    void bindForumList(ImagePageData data);
    void getForumListError(String error);
    Context getContext();
    void showGetForumListProgress();
    void hideGetForumListProgress();
}
