/*
 * Screen contract that receives ForumHomeData or an error message, toggles a loading indicator and
 * supplies its Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ForumHomeData;

public interface AppLoadView {
    void bindAppData(ForumHomeData data);
    void showLoadAppError(String error);
    Context getContext();
    void showLoadAppProgress();
    void hideLoadAppProgress();
}
