/*
 * Picks an app to link to a forum post and returns it to the caller. By default it lists the
 * user's collected apps (pageState 0); after a search key comes back from the search screen
 * (request 72) it lists search results (pageState 1). Refresh, load-more and retry each use
 * pageState to choose between CollectPresenter and SearchPresenter, passing mode 0 for a first
 * load or retry, 1 for a pull refresh and 2 for load more. Both presenters fill the same adapter.
 * Tapping an app row returns it as extra_app with result -1.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import lib.net.http.core.task.JsonLoadTask;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.presenter.SearchPresenter;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.view2.SearchAppView;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.ui.widget.view.DrawableCenterTextView;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.app.uibean.SearchAppNetResult;

/**
 * 选择关联APP页面
 */
public class TutuForumPostRelevanceActivity extends TutuBaseListActivity
    implements View.OnClickListener,CollectView, SearchAppView{
    private SearchPresenter searchAppPresenter;
    private CollectPresenter collectPresenter;
    private View collectTitleView;
    private DrawableCenterTextView searchKeyView;
    /**
     * The last non-empty key, or "" after a reset; it is handed back to the search screen and
     * reused for refresh and load more.
     */
    private String searchKey;
    /**
     * This flag decides which presenter every refresh, load-more and retry call goes to.
     */
    private int pageState = 0;//0:显示收藏的应用【默认】，1：显示搜索结果
    /**
     * 跳转关联应用选择页面
     */
    public static void StartTutuForumRelevanceActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuForumPostRelevanceActivity.class);
        // 71 must match the request code that TutuForumPostActivity.onActivityResult checks.
        activity.startActivityForResult(intent,71);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_post_relevance_layout;
    }

    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {

    }

    @Override
    public void getRelevanceError(String errorMessage) {

    }

    @Override
    public void showSearchProgress() {
        // The list is emptied before a search load so that old rows are not shown under the new
        // state.
        recyclerViewAdapter.clearAdapterData();
        setLoadingStatus(0);
    }

    @Override
    public void bindSearchApp(SearchAppNetResult searchAppNetResult) {
        setLoadingStatus(2);
        // Page 1 ends the pull refresh and replaces the list, and later pages append. Load-more
        // stops once the list reaches getDataCount; for example, 25 rows against a count of 25
        // marks it empty.
        if (searchAppNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (searchAppNetResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.addAdapterData(searchAppNetResult.getResultHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= searchAppNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void getSearchAppError(String errorMessage) {
        // With rows shown, a failure marks load-more as failed unless a refresh was running, in
        // which case only the refresh ends. With no rows, status 1 is shown, which onRetry can
        // reload from.
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
        if (recyclerViewAdapter.getItemCount() > 0) {
            if(!ptrClassicFrameLayout.isRefreshing()){
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            }else{
                ptrClassicFrameLayout.refreshComplete();
            }
        }else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        collectPresenter = new CollectPresenter(this,this);
        searchAppPresenter = new SearchPresenter(this,this);
        findViewById(R.id.tutu_forum_post_relevance_widget_back).setOnClickListener(this);
        collectTitleView = findViewById(R.id.tutu_forum_post_relevance_collect_title);
        // The screen opens in collected-apps mode, so the collection header is shown and the first
        // load uses mode 0.
        collectTitleView.setVisibility(View.VISIBLE);
        searchKeyView = findViewById(R.id.tutu_forum_post_relevance_search);
        searchKeyView.setOnClickListener(this);
        setLoadingStatus(0);
        collectPresenter.loadCollectApps(0);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only app rows return a result; taps on other view types do nothing. The position indexes
        // the adapter list directly.
        if(holder.getItemViewType() == R.layout.tutu_app_list_item_layout){
            ListAppBean app = (ListAppBean) recyclerViewAdapter.getAdapterList().get(position);
            Intent intent = new Intent();
            intent.putExtra("extra_app",app);
            // -1 is Activity.RESULT_OK.
            setResult(-1,intent);
            finish();
        }
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
            // 72 is the search page's result. A non-empty key switches to search results, and an
            // empty key goes back to the collected apps. Both branches clear the list and cancel
            // both presenters' pending loads before the new load.
            if(requestCode == 72){
                // A non-empty key switches to search mode, and an empty key restores the collected
                // apps. Both paths cancel both presenters' pending tasks so a late reply from the
                // other mode cannot fill the list.
                String searchKey = data.getStringExtra("forum_search_key");
                if(!StringUtils.isEmpty(searchKey)){
                    this.searchKey = searchKey;
                    recyclerViewAdapter.clearAdapterData();
                    collectTitleView.setVisibility(View.GONE);
                    JsonLoadTask.cancel(collectPresenter.getTag());
                    searchKeyView.setText(searchKey);
                    JsonLoadTask.cancel(searchAppPresenter.getTag());
                    searchAppPresenter.loadSearchResult(0,searchKey);
                    pageState = 1;
                }else{
                    pageState = 0;
                    this.searchKey = "";
                    searchKeyView.setText(R.string.forum_post_relevance_search_hint);
                    recyclerViewAdapter.clearAdapterData();
                    collectTitleView.setVisibility(View.VISIBLE);
                    JsonLoadTask.cancel(searchAppPresenter.getTag());
                    JsonLoadTask.cancel(collectPresenter.getTag());
                    collectPresenter.loadCollectApps(0);
                }

            }
        }
        // The base handling runs after this screen's own handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tutu_forum_post_relevance_widget_back){
            finish();
        }else if(v.getId() == R.id.tutu_forum_post_relevance_search){
            // Passes the current key, which is null before any search and "" after a reset.
            TutuForumSearchActivity.StartTutuForumSearchActivity(this,searchKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchAppPresenter.detachView();
        collectPresenter.detachView();
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide plays on every exit, including after an app is picked; System.gc only
        // requests a collection.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(pageState == 0){
            collectPresenter.loadCollectApps(1);
        }else{
            searchAppPresenter.loadSearchResult(1,searchKey);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The base class runs its own load-more handling before the mode-specific load.
        super.onLoadMoreRequested();
        if(pageState == 0){
            collectPresenter.loadCollectApps(2);
        }else{
            searchAppPresenter.loadSearchResult(2,searchKey);
        }
    }

    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        if(pageState == 0){
            collectPresenter.loadCollectApps(0);
        }else{
            searchAppPresenter.loadSearchResult(0,searchKey);
        }
    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void syncCollectError(String errorMessage) {

    }

    @Override
    public void saveCollectProgress() {

    }

    @Override
    public void saveCollectSuccess(String collectId) {

    }

    @Override
    public void saveCollectError(String errorMessage) {

    }

    @Override
    public void bindCollectData(CollectNetResult collectNetResult) {
        setLoadingStatus(2);
        // Same paging as bindSearchApp, with one more stop rule: fewer than 30 rows in total also
        // ends load-more. For example, 12 rows after page 1 stop at once, while 30 rows against a
        // count of 45 keep loading.
        if (collectNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (collectNetResult.getCollectList().size() > 0) {
            recyclerViewAdapter.addAdapterData(collectNetResult.getCollectList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() < 30 || recyclerViewAdapter.getAdapterList().size() >= collectNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

    }

    @Override
    public void getCollectListProgress() {
        // The collection loading state is set here, while the search path sets it in
        // showSearchProgress.
        setLoadingStatus(0);
    }

    @Override
    public void getCollectListError(String errorMessage) {
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
        if (recyclerViewAdapter.getItemCount() > 0) {
            if(!ptrClassicFrameLayout.isRefreshing()){
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            }else{
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }
}
