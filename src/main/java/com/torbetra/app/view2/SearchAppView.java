/*
 * Callbacks for two searches that share SearchAppNetResult, the main search and the relevance
 * lookup. Each has its own bind, error and progress methods.
 */
package com.torbetra.app.view2;

import android.content.Context;

import com.torbetra.app.uibean.SearchAppNetResult;

public interface SearchAppView {
    void bindSearchApp(SearchAppNetResult result);
    void getSearchAppError(String message);
    void showSearchProgress();

    void bindRelevance(SearchAppNetResult result);
    void getRelevanceError(String message);
    void showRelevanceProgress();

    Context getContext();
}
