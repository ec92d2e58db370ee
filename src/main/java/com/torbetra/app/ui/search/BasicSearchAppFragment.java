/*
 * Shared base for the search list screens. It owns a SearchPresenter created in initView and turns
 * subclass requests into presenter calls. Its view callbacks do nothing unless a subclass
 * overrides them, and pull-to-refresh is turned off for every search list.
 */
package com.torbetra.app.ui.search;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.util.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.torbetra.app.presenter.SearchPresenter;
import com.torbetra.app.view2.SearchAppView;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.SearchAppNetResult;

import lib.net.http.core.task.JsonLoadTask;

public abstract class BasicSearchAppFragment extends BaseListFragment implements SearchAppView {
    private SearchPresenter searchAppPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        searchAppPresenter = new SearchPresenter(this, getActivity());
    }

    protected void getSearchResult(int pullType, String searchKey) {
        // Skipped when the presenter is not created yet or the key is empty, so calls made before
        // initView do nothing.
        if (searchAppPresenter != null && !StringUtils.isEmpty(searchKey)) {
            searchAppPresenter.loadSearchResult(pullType, searchKey);
        }
    }

    protected void getRelevanceKeys(String inputKey) {
        if (searchAppPresenter != null && !StringUtils.isEmpty(inputKey)) {
            // Cancels the load tasks registered under the presenter's tag before asking again, so
            // only the request for the latest input remains.
            JsonLoadTask.cancel(searchAppPresenter.getTag());
            searchAppPresenter.loadSearchRelevance(inputKey);
        }
    }

    @Override
    public void showSearchProgress() {

    }

    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void getSearchAppError(String message) {

    }

    @Override
    public void getRelevanceError(String message) {

    }

    @Override
    public void bindSearchApp(SearchAppNetResult bean) {

    }

    @Override
    public void bindRelevance(SearchAppNetResult bean) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means the pull gesture never starts a refresh on these lists.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchAppPresenter.detachView();
    }
}
