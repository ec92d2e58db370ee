/*
 * Screen contract that receives a developer's ItemListBase or an error message, shows and hides
 * progress, and supplies its Context.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.ItemListBase;

public interface DeveloperAppView {
    void bindDeveloperApp(ItemListBase base);
    void getDeveloperAppError(String field);
    Context getContext();
    void showGetDeveloperAppProgress();
    void hideGetDeveloperAppProgress();
}
