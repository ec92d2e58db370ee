/*
 * Shows keyword suggestions while the user types, then returns the chosen keyword to the calling
 * activity instead of running the search itself. StartTutuForumSearchActivity opens the screen for
 * a result, optionally with a preset key. Each edit clears the list and asks the SearchPresenter
 * for suggestions, which come back through showRelevanceProgress, bindRelevance or
 * getRelevanceError. Tapping a suggestion, pressing the search button or using the keyboard's
 * search action all end in startSearch, which sets the result and finishes.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.SearchRelevanceHelper;
import com.torbetra.app.presenter.SearchPresenter;
import com.torbetra.app.view2.SearchAppView;
import com.torbetra.app.uibean.SearchAppNetResult;

/**
 * 实现图图论坛的搜索功能
 */

public class TutuForumSearchActivity extends TutuBaseListActivity implements SearchAppView, View.OnClickListener {

    private EditText searchInput;
    private View relevanceView;
    private String currentKey;
    private SearchPresenter searchAppPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_search_app_layout;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        if (getIntent() != null) {
            // Holds the key passed by StartTutuForumSearchActivity, if there is one.
            currentKey = getIntent().getStringExtra("extra_search_key");
        }
        searchAppPresenter = new SearchPresenter(TutuForumSearchActivity.this, this);
        searchInput = findViewById(R.id.tutu_forum_search_input);
        relevanceView = findViewById(R.id.tutu_forum_search_relevance_layout);
        findViewById(R.id.tutu_forum_search_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_search_widget_search).setOnClickListener(this);
        // The same status that bindRelevance and getRelevanceError restore. showRelevanceProgress
        // switches it to 0 while suggestions load.
        setLoadingStatus(2);
        relevanceView.setVisibility(View.GONE);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput.getWindowToken());
                    recyclerViewAdapter.clearAdapterData();
                    startSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        if (!StringUtils.isEmpty(currentKey)) {
            searchInput.setText(currentKey);
            // Puts the cursor after the prefilled text.
            searchInput.setSelection(currentKey.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_search_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_search_widget_search) {
            recyclerViewAdapter.clearAdapterData();
            startSearch(searchInput.getText().toString());
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit drops the old suggestions first, including an edit that leaves the field
            // blank.
            recyclerViewAdapter.clearAdapterData();
            // Text that is only whitespace counts as blank, so it hides the suggestion layout
            // without making a request.
            if (!StringUtils.isBlank(searchInput.getText().toString())) {
                relevanceView.setVisibility(View.VISIBLE);
                searchAppPresenter.loadSearchRelevance(searchInput.getText().toString());
            } else {
                relevanceView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
        // Returning false turns off pull-to-refresh on this list.
        return false;
    }

    @Override
    public void showSearchProgress() {

    }

    @Override
    public void bindSearchApp(SearchAppNetResult bean) {

    }

    @Override
    public void getSearchAppError(String message) {

    }

    @Override
    public void showRelevanceProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void bindRelevance(final SearchAppNetResult bean) {
        setLoadingStatus(2);
        // An empty result leaves the list as the watcher left it, which is already cleared.
        if (bean.getResultHelperList().size() > 0) {
            recyclerViewAdapter.setAdapterData(bean.getResultHelperList());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void getRelevanceError(String message) {
        setLoadingStatus(2);
    }

    /**
     * Sends the keyword back under "forum_search_key" with RESULT_OK and closes. The caller that
     * started this screen with request code 72 does the actual search.
     */
    private void startSearch(String keyWord) {
        Intent intent = new Intent();
        intent.putExtra("forum_search_key", keyWord);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(View view, ViewHolder vh, int position) {
        super.onItemClick(view, vh, position);
        // Only suggestion rows start a search. Clicks on other view types only get the base
        // handling.
        if (vh.getItemViewType() == R.layout.tutu_search_relevance_item_layout) {
            // Any exception from the list lookup or the cast is swallowed, so the screen stays
            // open and nothing happens.
            try {
                if (recyclerViewAdapter.getAdapterList().size() >= position) {
                    startSearch(((SearchRelevanceHelper) recyclerViewAdapter.getAdapterList().get(position)).getKeyWords());
                }
            } catch (Exception E) {
            }
        }
    }

    public static void StartTutuForumSearchActivity(Activity activity, String key) {
        Intent intent = new Intent(activity, TutuForumSearchActivity.class);
        intent.putExtra("extra_search_key", key);
        // Uses request code 72, which the caller matches to read the "forum_search_key" result.
        activity.startActivityForResult(intent, 72);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide transition in reverse of the one used when the screen opened.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the activity is destroyed.
        searchAppPresenter.destroy();
    }

}
