/*
 * Screen contract with two parallel flows, relevance and app search. Each binds an
 * EmptyItemSection and has its own error callback and progress call.
 */
package com.torbetra.app.presenter.view;

import android.content.Context;

import com.torbetra.app.forum.EmptyItemSection;

public interface RelevanceView {
    Context getContext();
    void bindRelevance(EmptyItemSection section);
    void bindSearchApp(EmptyItemSection section);
    void getRelevanceError(String field);
    void getSearchAppError(String field);
    void showSearchProgress();
    void showRelevanceProgress();
}
