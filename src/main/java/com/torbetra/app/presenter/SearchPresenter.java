/*
 * Runs app searches through a SearchLoader built with the activity. Relevance suggestions always
 * show their own progress and send the typed content. Full results are paged: progress shows only
 * at pageStatus 0, and page "0" goes for 0 or 1, "1" otherwise, before the content.
 */
package com.torbetra.app.presenter;

import android.app.Activity;
import common.android.mvp.core.presenter.BasePresenter;
import com.torbetra.app.request2.SearchLoader;
import com.torbetra.app.view2.SearchAppView;

public class SearchPresenter extends BasePresenter<SearchAppView> {
    private SearchLoader model;

    public SearchPresenter(SearchAppView view, Activity activity) {
        super(view);
        model = new SearchLoader(activity);
    }

    public void loadSearchRelevance(String content) {
        getView().showRelevanceProgress();
        model.execute(getTag(), model.createRelevanceCallback(getView()), "search_relevance", content);
    }

    public void loadSearchResult(int pageStatus, String content) {
        if (pageStatus == 0) {
            getView().showSearchProgress();
        }
        String page = "1";
        if (pageStatus == 0 || pageStatus == 1) {
            page = "0";
        }

        model.execute(getTag(), model.createSearchCallback(getView()), "search_result", page, content);
    }
}
