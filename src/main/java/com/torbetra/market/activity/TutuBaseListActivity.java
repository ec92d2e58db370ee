/*
 * Provides the shared base for list screens. It wires a pull-to-refresh frame, a RecyclerView and
 * a loading/retry view from the subclass layout, and sends item clicks to detail, category or
 * forum-thread screens. initView finds the views, asks the subclass for a layout manager, then
 * builds the adapter chain MainListAdapter, HeaderAndFooterWrapper, WelvelorLoadMoreWrapper and
 * installs the outermost on the RecyclerView. The refresh, load-more and retry callbacks are empty
 * here, left for subclasses to override. setLoadingStatus switches between the loading view and
 * the refresh frame.
 */
package com.torbetra.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.pulllist.widget.PtrHandlerUtils;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ClassifyItemHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.message.PushAgent;

public abstract class TutuBaseListActivity extends BaseActivity
        implements TutuLoadingView.RetryListener, MultiItemTypeAdapter.OnItemClickListener, PtrHandler,
        WelvelorLoadMoreWrapper.OnLoadMoreListener {
    protected TutuLoadingView loadingView;
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected RecyclerView recyclerView;
    protected MainListAdapter recyclerViewAdapter;
    /**
     * Wraps recyclerViewAdapter to add header and footer rows; onItemClick subtracts its header
     * count to map clicked positions back to data indexes.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    /**
     * Outermost adapter actually set on the RecyclerView, so data-change notifications must go
     * through it.
     */
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    protected AppDialogManager dialogFactory;

    /**
     * Hands out the application context rather than the activity, so callers never hold a
     * reference tied to this activity's lifecycle.
     */
    public Context getContext() {
        return getApplicationContext();
    }


    /**
     * Empty hook called by loadingView's retry action; subclasses override it to reload their
     * data.
     */
    @Override
    public void onRetry(Object presenter) {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // The incoming position counts header rows, so with one header a click at 3 becomes index
        // 2; clamping at 0 keeps a header click from producing a negative index.
        position = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        // View types are layout resource ids, so the row's layout decides which screen opens.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout) {
            ListAppBean appBean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(this, holder.getView(R.id.tutu_app_list_item_icon), appBean);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows carry their data in the holder tag instead of the adapter list.
            ClassifyItemHelper classifyItemHelper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(this, classifyItemHelper.getClassifyName(),
                    classifyItemHelper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostItem postItem = (ForumPostItem) recyclerViewAdapter.getAdapterList().get(position);
            TutuForumThreadActivity.StartTutuForumThreadActivity(this, postItem.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Reports an app start to the push agent each time a list screen is configured.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views must be found before setRecyclerViewLayoutManager and initAdapter run, because
        // both use recyclerView and ptrClassicFrameLayout.
        ActivityUtils.initActivity(this);
        dialogFactory = new AppDialogManager(getSupportFragmentManager());

        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = findViewById(R.id.tutu_main_refresh_view);
        recyclerView = findViewById(R.id.tutu_main_pull_list);
        recyclerView.setHasFixedSize(true);
        setRecyclerViewLayoutManager();
        initAdapter();
    }

    /**
     * Subclasses must set a layout manager on recyclerView here; it is called before the adapter
     * is attached.
     */
    public abstract void setRecyclerViewLayoutManager();

    /**
     * Ready-made vertical linear manager that subclasses may pass to the RecyclerView.
     */
    public RecyclerView.LayoutManager getDefaultLayoutManager() {

        return new LinearLayoutManager(getApplicationContext());
    }

    /**
     * Builds the adapter chain from the inside out; the click listener sits on the inner
     * MainListAdapter, not on the wrappers.
     */
    public void initAdapter() {
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        ptrClassicFrameLayout.setPtrHandler(this);
        // Auto refresh is turned on while the frame's own load-more stays off; paging comes only
        // from mLoadMoreWrapper calling onLoadMoreRequested.
        ptrClassicFrameLayout.setAutoRefresh(true);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets the library helper decide whether the content is scrolled to its top, so a pull
        // starts a refresh only there.
        return PtrHandlerUtils.checkCanDoRefresh(frame, content, header);
    }

    // 0 = loading, 1 = error, 2 = content shown
    protected void setLoadingStatus(int status) {
        // The refresh frame is visible only at status 2; any value outside 0 to 2 hides the frame
        // and leaves loadingView unchanged.
        ptrClassicFrameLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 0:
                loadingView.showLoading();
                break;
            case 1:
                loadingView.showRetry();
                break;
            case 2:
                loadingView.hide();
                break;
        }
    }

}
