/*
 * Shows search suggestions for the text being typed, using one shared fragment instance.
 * setInputKey stores the key and requests suggestions. That request is skipped until initView
 * creates the presenter, so initView repeats it for any key stored earlier. A new request first
 * empties the list through showRelevanceProgress, and bindRelevance fills the list only with
 * non-empty results, so an input with no suggestions leaves it empty. Tapping a suggestion logs an
 * event and searches its text in the host TutuSearchActivity.
 */
package com.torbetra.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.uibean.SearchAppNetResult;
import com.torbetra.market.activity.TutuSearchActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索联想结果
 */
public class SearchRelevanceFragment extends BasicSearchAppFragment {

    /**
     * One shared instance: newInstance returns the same fragment every time after the first call,
     * until that fragment is destroyed with its screen.
     */
    private static SearchRelevanceFragment fragment;
    private String currentKey;

    public static SearchRelevanceFragment newInstance() {
        if (fragment == null) {
            // Created under the class lock and checked again inside it, so two callers do not each
            // create an instance.
            synchronized (SearchRelevanceFragment.class) {
                if (fragment == null) {
                    fragment = new SearchRelevanceFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "SearchRelevanceFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The suggestion list is a single page, so load-more is off from the start.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        setLoadingStatus(2);
        if (!StringUtils.isEmpty(currentKey)) {
            getRelevanceKeys(currentKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Its views and presenter end with its screen, so the next search screen gets a new one.
        fragment = null;
    }

    public void setInputKey(String key) {
        currentKey = key;
        getRelevanceKeys(currentKey);
        // This is null before the view exists; afterwards the list scrolls back to the top for the
        // new input.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(View v, ViewHolder holder, int position) {
        super.onItemClick(v, holder, position);
        if (holder.getItemViewType() == R.layout.tutu_search_relevance_item_layout) {
            MobclickAgent.onEvent(
                    getActivity().getApplicationContext(),
                    "tutu3_event_38");
            ((TutuSearchActivity) getActivity()).searchKeyWord(((TextView) holder.getView(R.id.tutu_search_relevance_item_keyword)).getText().toString());
        }
    }

    @Override
    public void showRelevanceProgress() {
        recyclerViewAdapter.removeAllData();
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void getRelevanceError(String message) {
        recyclerViewAdapter.removeAllData();
    }

    @Override
    public void bindRelevance(SearchAppNetResult bean) {
        setLoadingStatus(2);
        if (bean.getResultHelperList().size() > 0) {
            recyclerViewAdapter.setAdapterData(bean.getResultHelperList());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    public void clearRelevance() {
        // Both are null before initView, and there is nothing to clear then.
        if (mLoadMoreWrapper != null && recyclerViewAdapter != null) {
            recyclerViewAdapter.clearAdapterData();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }
}
