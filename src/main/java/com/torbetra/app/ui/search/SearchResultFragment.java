/*
 * Shows paged search results for one key. setSearchKey stores the key, clears the existing rows
 * and requests the first load with pull type 0. Before initView that request is skipped, and
 * initView sends it with the stored key instead. Load-more sends pull type 2, and retry sends type
 * 0 again.
 */
package com.torbetra.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.torbetra.app.uibean.SearchAppNetResult;

/**
 * 搜索结果列表页面
 */
public class SearchResultFragment extends BasicSearchAppFragment {

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    private String searchKey;
    private TextView searchResultEmptyView;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_search_result_layout;
    }

    @Override
    public String getFragmentTag() {
        return "SearchResultFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        searchResultEmptyView = (TextView) findViewById(R.id.tutu_search_result_empty_view);
        setLoadingStatus(0);
        getSearchResult(0, searchKey);
    }

    public void setSearchKey(String key) {
        searchKey = key;
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.clearAdapterData();
            recyclerView.scrollToPosition(0);
        }
        getSearchResult(0, key);
    }

    @Override
    public void bindSearchApp(SearchAppNetResult bean) {
        setLoadingStatus(2);
        // Page 1 closes the pull header and replaces the old rows; later pages are appended.
        if (bean.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (bean.getResultHelperList().size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.getResultHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more ends once the collected rows reach the total count. With a total of 45, pages
        // of 20 and 20 give 40 rows and keep it on, and a third page of 5 reaches 45 and turns it
        // off.
        if (recyclerViewAdapter.getAdapterList().size() >= bean.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // The empty notice is shown only when no rows are left after binding.
        searchResultEmptyView.setVisibility(recyclerViewAdapter.getItemCount() <= 0 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void getSearchAppError(String message) {
        showLoadListError(message);
    }

    @Override
    protected void setLoadingStatus(int status) {
        super.setLoadingStatus(status);
        if (searchResultEmptyView != null) {
            // Shown for status 2, then corrected by bindSearchApp according to the row count.
            searchResultEmptyView.setVisibility(status == 2 ? View.VISIBLE :
                    View.GONE);
        }
    }

    @Override
    public void showSearchProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void onRetry(Object data) {
        getSearchResult(0, searchKey);
    }

    @Override
    public void onLoadMoreRequested() {
        getSearchResult(2, searchKey);
    }

    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
    }
}
