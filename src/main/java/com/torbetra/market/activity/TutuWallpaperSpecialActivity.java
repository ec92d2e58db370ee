/*
 * Shows one wallpaper special: a header with its name, description and icon, above a three-column
 * grid of its items that pages in through pull-to-refresh and a load-more footer. initView reads
 * the special id, builds the adapter chain and asks WallpaperSpecialPresenter for the first page;
 * the presenter then calls back through the FragmentListView methods (showProgress, hideProgress,
 * showError, showLoadListError, bindData). Each request passes the same id with a code: 0 for the
 * first load and retry, 1 for pull-to-refresh, 2 for load-more. setLoadingStatus switches between
 * the full-screen TutuLoadingView and the refresh layout that holds the list.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.pulllist.widget.PtrHandlerUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.WallpaperSpecialPresenter;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TutuWallpaperSpecialActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, PtrHandler, WelvelorLoadMoreWrapper.OnLoadMoreListener, TutuLoadingView.RetryListener, FragmentListView {

    private static final String EXTRA_SPECIAL_ID = "special_id";

    protected TutuLoadingView loadingView;

    protected PtrHTFrameLayout ptrClassicFrameLayout;

    protected RecyclerView recyclerView;

    protected MainListAdapter recyclerViewAdapter;

    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;

    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;

    private WallpaperSpecialPresenter wallpaperSpecialPresenter;

    private String wallpaperSpecialId;
    private ImageView specialIconView;
    private TextView specialDesView;
    private TextView specialNameView;
    private int specialIconWidth;
    private int specialIconHeight;

    /**
     * Starts the screen with a new-task flag and a slide-in-from-right transition; the id travels
     * as the special_id extra that initView reads back.
     */
    public static final void StartWallpaperSpecialActivity(Activity context, String specialId){
        Intent intent = new Intent(context, TutuWallpaperSpecialActivity.class);
        intent.putExtra(EXTRA_SPECIAL_ID, specialId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrHandlerUtils.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void finish() {
        // Plays the reverse slide after finishing, then asks the VM for a garbage collection.
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public Context getContext() {
        // Returns the application context, so toasts, the grid layout manager and the token check
        // all use it rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void initConfigure(Bundle bundle) {
        // Keeps the screen width and the header icon height from the dimension resource in fields.
        super.initConfigure(bundle);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        specialIconWidth = getResources().getDisplayMetrics().widthPixels;
        specialIconHeight = (int)getResources().getDimension(R.dimen.tutu_wallpaper_special_detail_icon_height);
    }

    /**
     * Must run after initView has built carouseAdAdapterWrapper, since the header is added to it.
     */
    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.tutu_wallpaper_special_detail_header_layout, null);
        // The header is inflated with no parent, so the XML root's layout params are dropped; full
        // width and wrap height are set here so the list can measure it.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        specialIconView = headerView.findViewById(R.id.tutu_wallpaper_special_icon);
        specialDesView = headerView.findViewById(R.id.tutu_wallpaper_special_desc);
        specialNameView = headerView.findViewById(R.id.tutu_wallpaper_special_name);
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // An empty or missing id shows an error toast and finishes before any view or presenter is
        // set up, so none of the other fields are assigned.
        if (getIntent() != null){
            wallpaperSpecialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
        }
        if (StringUtils.isEmpty(wallpaperSpecialId)){
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        wallpaperSpecialPresenter = new WallpaperSpecialPresenter(this);
        findViewById(R.id.tutu_wallpaper_special_widget_back).setOnClickListener(this);
        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = findViewById(R.id.tutu_main_refresh_view);
        recyclerView = findViewById(R.id.tutu_main_pull_list);
        recyclerView.setHasFixedSize(true);
        setRecyclerViewLayoutManager();
        // Adapters are nested MainListAdapter, then HeaderAndFooterWrapper, then
        // WelvelorLoadMoreWrapper; the RecyclerView gets the outermost one, while item data is
        // read from and written to the inner MainListAdapter.
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // Paging comes from the load-more wrapper's footer, not the refresh layout, which only
        // handles pull-down refresh.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        initHeaderView();
        // Hides the list behind the loading view until the first result or error arrives.
        setLoadingStatus(0);
        wallpaperSpecialPresenter.loadWallpaperSpecial(wallpaperSpecialId, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_wallpaper_special_widget_back){
            finish();
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (holder.getItemViewType() == R.layout.tutu_wallpaper_grid_item_layout){
            List<WallpaperItemHelper> helperList = new ArrayList<>();
            for (int i = 0 ; i < recyclerViewAdapter.getItemCount() ; i ++){
                ListItem item = recyclerViewAdapter.getAdapterList().get(i);
                if (item instanceof WallpaperItemHelper){
                    helperList.add((WallpaperItemHelper) item);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more, refresh and retry sends the same special id, differing only in the code.
        wallpaperSpecialPresenter.loadWallpaperSpecial(wallpaperSpecialId, 2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        wallpaperSpecialPresenter.loadWallpaperSpecial(wallpaperSpecialId, 1);
    }

    @Override
    public void onRetry(Object o) {
        wallpaperSpecialPresenter.loadWallpaperSpecial(wallpaperSpecialId, 0);
    }

    // 0 = loading, 1 = failed, 2 = loaded
    protected void setLoadingStatus(int status){
        // The refresh layout is visible only in status 2; any value outside 0 to 2 hides it and
        // leaves the loading view as it was.
        ptrClassicFrameLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch(status){
            case 0:{
                loadingView.showLoading();
                break;
            }
            case 1:{
                loadingView.showRetry();
                break;
            }
            case 2:{
                loadingView.hide();
                break;
            }
        }
    }

    protected void setRecyclerViewLayoutManager() {
        // Three columns; this count matches the modulo 3 in SpaceItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Layout position 0 gets no offsets; every other position gets 2 px on the left and
            // right and 4 px below, whichever branch of the modulo it takes.
            if (parent.getChildLayoutPosition(view) != 0){
                if (parent.getChildLayoutPosition(view) % 3 == 1){
                    outRect.left = 2;
                    outRect.right = 2;
                } else if (parent.getChildLayoutPosition(view) % 3 == 0){
                    outRect.right = 2;
                    outRect.left = 2;
                } else {
                    outRect.right = 2;
                    outRect.left = 2;
                }
                outRect.bottom = 4;
            }
        }

    }

    @Override
    public void showError(String error) {
        // A general error shows the message and switches to the full-screen retry view.
        ToastUtil.getInstance().showMessage(getContext(), error);
        setLoadingStatus(1);
    }

    @Override
    public void showLoadListError(String error) {
        ToastUtil.getInstance().showMessage(getContext(), error);
        // With items already shown, the failure came from a refresh or a load-more: if a refresh
        // is running its indicator is stopped and the list is kept, otherwise the footer shows
        // failure. With no items the full retry view is shown instead.
        if (recyclerViewAdapter.getItemCount() > 0){
            if (!ptrClassicFrameLayout.isRefreshing()){
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void bindData(FragmentListNetBean techBean) {
        // A page-1 result stops the indicator; while items are shown it comes from a refresh, so
        // the old items are dropped before appending.
        if (techBean.currentPage == 1){
            ptrClassicFrameLayout.refreshComplete();
        }
        if (recyclerViewAdapter.getItemCount() > 0 && techBean.currentPage == 1){
            recyclerViewAdapter.removeAllData();
        }
        // Header text is filled from the special bean when present; the icon loads only once
        // TokenChecker.refreshToken runs the callback.
        if (techBean.wallpaperSpecialBean != null){
            specialNameView.setText(techBean.wallpaperSpecialBean.getSpecialName());
            specialDesView.setText(techBean.wallpaperSpecialBean.getSpecialDesc());
            TokenChecker.refreshToken(getContext(), () -> {
                ImageLoader.getInstance().loadUrlDefault(specialIconView, techBean.wallpaperSpecialBean.getSpecialIcon());
            });
        }
        // appBeanList is read without a null check, so the presenter must always supply a list.
        if (techBean.appBeanList.size() > 0){
            recyclerViewAdapter.addAdapterData(techBean.appBeanList);
        }
        // The footer is reset to normal and then marked empty once all items are loaded; for
        // example, with dataCount 30, a list of 27 after appending keeps loading, and 30 stops it.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= techBean.dataCount){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_wallpaper_special_layout;
    }
}
