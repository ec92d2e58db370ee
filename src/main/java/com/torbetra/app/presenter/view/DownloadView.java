/*
 * Screen contract that receives ForumHomeData or an error message, is told when loading starts,
 * and supplies a Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ForumHomeData;

public interface DownloadView {
    void bindAppInfo(ForumHomeData data);
    void showError(String error);
    Context getContext();
    void onLoadStart();
}
