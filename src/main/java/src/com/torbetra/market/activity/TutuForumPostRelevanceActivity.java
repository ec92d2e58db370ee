/*
 * Lists apps so the user can pick one to link to a new forum thread, then returns it to the post
 * screen. pageState chooses the source: 0 shows the user's collected apps through
 * CollectPresenter, and 1 shows SearchPresenter results for a key returned by
 * TutuForumSearchActivity under request 72. First load and retry pass 0, pull-to-refresh passes 1
 * and load-more passes 2 to the active presenter, and both bind methods treat an offset of 1 as a
 * refresh reply. Tapping an app row puts it in "extra_app" with RESULT_OK and finishes the screen,
 * and the post screen reads it under request 71.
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
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.forum.EmptyItemSection;
import com.torbetra.app.forum.ItemListSection;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.presenter.SearchPresenter;
import com.torbetra.app.presenter.view.CollectView;
import com.torbetra.app.presenter.view.RelevanceView;
import com.torbetra.app.ui.widget.view.DrawableCenterTextView;

/**
 * 论坛发帖相关游戏选择界面
 */
public class TutuForumPostRelevanceActivity extends TutuBaseListActivity implements View.OnClickListener, CollectView, RelevanceView {


    /**
     * 0 means the collected-app list and 1 means search results; it picks the presenter for
     * refresh, load-more and retry.
     */
    private int pageState = 0;
    private View collectTitleView;

    /**
     * Null until a search key comes back; it is passed to the search screen each time that screen
     * is opened.
     */
    private String searchKey;

    private CollectPresenter collectPresenter;
    private SearchPresenter searchAppPresenter;
    private DrawableCenterTextView searchKeyView;


    public static void StartTutuForumRelevanceActivity(Activity context){
        Intent intent = new Intent(context, TutuForumPostRelevanceActivity.class);
        // Request code 71 is the one TutuForumPostActivity.onActivityResult handles to read the
        // chosen app.
        context.startActivityForResult(intent, 71);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        collectPresenter = new CollectPresenter(this, this);
        searchAppPresenter = new SearchPresenter(this, this);

        findViewById(R.id.tutu_forum_post_relevance_widget_back).setOnClickListener(this);

        collectTitleView = findViewById(R.id.tutu_forum_post_relevance_collect_title);
        collectTitleView.setVisibility(View.VISIBLE);
        searchKeyView = findViewById(R.id.tutu_forum_post_relevance_search);
        searchKeyView.setOnClickListener(this);

        // Status 0 is shown while loading, 2 once data is bound, and 1 when an error arrives with
        // an empty list.
        setLoadingStatus(0);
        collectPresenter.getCollectAppList(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-empty key switches to search mode with a fresh list; an empty key returns to the
        // collected list from its first page. resultCode is not checked.
        if(data != null && requestCode == 72){
            String key = data.getStringExtra("forum_search_key");

            if(!StringUtils.isEmpty(key)){
                searchKey = key;
                recyclerViewAdapter.clearAdapterData();
                collectTitleView.setVisibility(View.GONE);
                collectPresenter.release();
                searchKeyView.setText(searchKey);
                searchAppPresenter.release();
                searchAppPresenter.searchResult(0, searchKey);

                pageState = 1;

            }else{
                pageState = 0;
                searchKey = "";
                searchKeyView.setText(R.string.forum_post_relevance_search_hint);
                recyclerViewAdapter.clearAdapterData();
                collectTitleView.setVisibility(View.VISIBLE);
                searchAppPresenter.release();
                collectPresenter.release();
                collectPresenter.getCollectAppList(0);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }


    @Override
    public void onClick(View view) {
        if(view.getId()  == R.id.tutu_forum_post_relevance_widget_back){
            finish();
        }else if(view.getId()  == R.id.tutu_forum_post_relevance_search){
            TutuForumSearchActivity.StartTutuForumSearchActivity(TutuForumPostRelevanceActivity.this, searchKey);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_post_relevance_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchAppPresenter.release();
        collectPresenter.release();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Load-more asks the active source for mode 2.
        if(pageState == 0){
            collectPresenter.getCollectAppList(2);
        }else{
            searchAppPresenter.searchResult(2, searchKey);
        }

    }

    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        if(pageState == 0){
            collectPresenter.getCollectAppList(0);
        }else{
            searchAppPresenter.searchResult(0, searchKey);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(pageState == 0){
            collectPresenter.getCollectAppList(1);
        }else{
            searchAppPresenter.searchResult(1, searchKey);
        }
    }

    @Override
    public void getCollectListProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void bindCollectData(ItemListSection data) {
        setLoadingStatus(2);

        //下拉刷新数据,先清空列表
        if(data.getOffset() == 1){
            ptrClassicFrameLayout.refreshComplete();
            if(recyclerViewAdapter.getItemCount() > 0){
                recyclerViewAdapter.removeAllData();
            }
        }

        if(data.getItems().size() > 0){
            recyclerViewAdapter.addAdapterData(data.getItems());
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();

        //记载所有数据
        if(recyclerViewAdapter.getAdapterList().size() < 20
                || recyclerViewAdapter.getAdapterList().size() >= data.getPending()){

            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void syncCollectError(String errorMsg) {

    }

    @Override
    public void saveCollectProgress() {

    }

    @Override
    public void saveCollectSuccess(String appId) {

    }

    @Override
    public void saveCollectError(String appId) {

    }

    @Override
    public void getCollectListError(String errorMsg) {
        ToastUtil.getInstance().show(getContext(), errorMsg);
        // With rows already shown, a failed load-more sets the footer to failed and a failed
        // refresh only stops the indicator; with no rows, the error status is shown for retry.
        if(recyclerViewAdapter.getItemCount() > 0){
            if(!ptrClassicFrameLayout.isRefreshing()){
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            }else{
                ptrClassicFrameLayout.refreshComplete();
            }
        }else{
            setLoadingStatus(1);
        }
    }

    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void bindRelevance(EmptyItemSection data) {
    }

    @Override
    public void getRelevanceError(String error) {

    }

    @Override
    public void showSearchProgress() {
        // Each search start clears the list and shows the loading status.
        recyclerViewAdapter.clearAdapterData();
        setLoadingStatus(0);
    }

    @Override
    public void bindSearchApp(EmptyItemSection data) {
        setLoadingStatus(2);

        //下拉刷新开使先清空加载更多的行为
        if(data.getOffset() == 1){
            ptrClassicFrameLayout.refreshComplete();
            if(recyclerViewAdapter.getItemCount() > 0){
                recyclerViewAdapter.removeAllData();
            }
        }

        if(data.getItemList().size() > 0){
            recyclerViewAdapter.addAdapterData(data.getItemList());
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();

        // Unlike the collected list, search stops only when the row count reaches the pending
        // total.
        if(recyclerViewAdapter.getAdapterList().size() >= data.getPending()){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void getSearchAppError(String errorMsg) {
        ToastUtil.getInstance().show(getContext(), errorMsg);
        if(recyclerViewAdapter.getItemCount() > 0){
            if(!ptrClassicFrameLayout.isRefreshing()){
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            }else{
                ptrClassicFrameLayout.refreshComplete();
            }
        }else{
            setLoadingStatus(1);
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only rows using the app list item layout return a result; other rows ignore the tap.
        if(holder.getItemViewType() == R.layout.tutu_app_list_item_layout){
            ListAppBean appBean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(position);
            Intent intent = new Intent();
            intent.putExtra("extra_app", appBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
