/*
 * Shows the forum of one app: a collapsing header built from the app item passed in the launch
 * intent, and a list of posts fetched page by page through ForumListPresenter, which calls back
 * into the AppForumListView methods here. initView must run first. It reads the item, wires the
 * toolbar, builds the adapter chain (MainListAdapter inside HeaderAndFooterWrapper inside
 * WelvelorLoadMoreWrapper) and sends the first request. Pages arrive in bindAppForumList, which
 * may also refresh the header, and failures arrive in getForumListError, while setLoadStatus
 * switches between the loading view and the list. Tapping a post opens its thread, and tapping the
 * icon opens the app detail screen.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.seldato.droid.tutu.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torbetra.app.blur.BlurTransformation;
import com.torbetra.app.common.bean.ForumListTitleHelper;
import com.torbetra.app.common.bean.HotAppForumItemHelper;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.presenter.ForumListPresenter;
import com.torbetra.app.view2.AppForumListView;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.uibean.AppForumListNetResult;
import com.torbetra.app.view.TutuLoadingView;

/**
 * 单个应用的论坛
 */
public class TutuAppForumActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener, WelvelorLoadMoreWrapper.OnLoadMoreListener, AppForumListView, TutuLoadingView.RetryListener, View.OnClickListener {

    /**
     * Intent extra key written by StartAppForumActivity and read back in initView.
     */
    private static final String EXTRA_APP_INFO = "extra_app_info";
    private RecyclerView appForumThreadList;
    private ForumListPresenter appForumListPresenter;
    private TutuLoadingView loadingView;
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;

    protected MainListAdapter recyclerViewAdapter;
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;

    private ImageView blurImageView;
    private ImageView appIconView;
    private TextView appScoreView;
    private RatingBar appScoreRatingBar;

    /**
     * App item read from the intent in initView; its app id is passed to every list request, so
     * later callbacks assume it is non-null.
     */
    private HotAppForumItemHelper hotAppForumItemHelper;

    /**
     * Sends the item as a parcelable extra and starts a shared-element transition from sharedView
     * under the name "app_image", which initView also gives to appIconView so the icon animates
     * between the two screens.
     */
    public static void StartAppForumActivity(Activity activity, View sharedView, HotAppForumItemHelper hotAppForumItem) {
        Intent intent = new Intent(activity, TutuAppForumActivity.class);
        intent.putExtra(EXTRA_APP_INFO, hotAppForumItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, "app_image");
        ContextCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_forum_thread_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // A missing extra ends the activity before any view lookup or presenter creation; the
        // return keeps the rest of setup from touching the null item.
        hotAppForumItemHelper = getIntent().getParcelableExtra(EXTRA_APP_INFO);
        if (hotAppForumItemHelper == null) {
            ToastUtil.getInstance().showToastRes(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.tutu_app_forum_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.tutu_app_forum_collapsing_toolbar);
        toolbarLayout.setExpandedTitleColor(Color.WHITE);
        toolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        toolbarLayout.setTitle(hotAppForumItemHelper.getAppName());

        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        appForumThreadList = findViewById(R.id.tutu_app_forum_thread_list);

        blurImageView = findViewById(R.id.tutu_app_forum_blur_image);
        appIconView = findViewById(R.id.tutu_app_forum_icon);
        appIconView.setOnClickListener(this);
        appScoreView = findViewById(R.id.tutu_app_forum_score);
        appScoreRatingBar = findViewById(R.id.tutu_app_forum_score_bar);
        // Must match the "app_image" name passed to makeSceneTransitionAnimation in
        // StartAppForumActivity, or the shared-element transition has no target.
        ViewCompat.setTransitionName(appIconView, "app_image");

        appForumThreadList.setHasFixedSize(true);
        setRecyclerViewLayoutManager();

        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);

        // Rows live in recyclerViewAdapter, with the header wrapper around it and the load-more
        // wrapper outermost on the RecyclerView. Data changes therefore go through
        // recyclerViewAdapter, while footer state goes through mLoadMoreWrapper.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);

        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        appForumThreadList.setAdapter(mLoadMoreWrapper);
        // Load-more is set empty both before and after the listener is attached, so no load-more
        // request fires until the first page arrives and bindAppForumList sets it back to normal.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        bindAppInfo(hotAppForumItemHelper);
        // Hides the list behind the loading view until hideForumListProgress switches to the
        // loaded state.
        setLoadStatus(0);

        appForumListPresenter = new ForumListPresenter(this);
        appForumListPresenter.loadForumList(hotAppForumItemHelper.getAppId(), 0);
    }

    @Override
    public void bindAppForumList(AppForumListNetResult appForumListNetResult) {

        if (appForumListNetResult.getHotAppForumItemHelper() != null) {
            bindAppInfo(appForumListNetResult.getHotAppForumItemHelper());
        }

        if (appForumListNetResult.getCurrentPage() == 1) {
            recyclerViewAdapter.removeAllData();
        }

        if (appForumListNetResult.getHotStickHelpers().size() > 0) {
            ForumListTitleHelper forumHotStickTitleHelper = new ForumListTitleHelper();
            forumHotStickTitleHelper.setTitleResId(R.string.forum_hot_stick);
            recyclerViewAdapter.addAdapterData(forumHotStickTitleHelper);
            recyclerViewAdapter.addAdapterData(appForumListNetResult.getHotStickHelpers());
        }

        if (appForumListNetResult.getCurrentPage() == 1) {
            ForumListTitleHelper forumNewTitleHelper = new ForumListTitleHelper();
            forumNewTitleHelper.setTitleResId(R.string.new_post);
            recyclerViewAdapter.addAdapterData(forumNewTitleHelper);
        }

        if (appForumListNetResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(appForumListNetResult.getForumPostListHelpers());
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();

        if (appForumListNetResult.getForumPostListHelpers().size() < appForumListNetResult.getPageSize()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    /**
     * The score string fills the text view and must parse as a float for the rating bar. Icon
     * loading happens only for a non-empty icon URL and runs inside the TokenChecker.refreshToken
     * callback. The same URL is loaded rounded into appIconView and blurred into blurImageView as
     * the header background.
     */
    void bindAppInfo(HotAppForumItemHelper hotAppForumItem) {
        appScoreView.setText(hotAppForumItem.getAppScore());
        appScoreRatingBar.setRating(Float.parseFloat(hotAppForumItem.getAppScore()));

        if (!StringUtils.isEmpty(hotAppForumItem.getAppIcon())) {
            TokenChecker.refreshToken(getContext(), () -> {
                ImageLoader.getInstance().
                        loadUrlWithRadiusAndSize(
                                appIconView,
                                (int) getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_radius),
                                hotAppForumItem.getAppIcon(),
                                0);
                BlurTransformation blurTransformation = new BlurTransformation(200);
                ImageLoader.getInstance()
                        .loadWithTransform(blurImageView, hotAppForumItem.getAppIcon(), 0, blurTransformation);
            });
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void getForumListError(String errorString) {
        // Counts only recyclerViewAdapter rows. If rows already exist, the failure came from a
        // later page, so only the footer shows failure and the list stays. With no rows, the whole
        // screen switches to the retry view, whose onRetry repeats the first request.
        ToastUtil.getInstance().showToast(getContext(), errorString);
        if (recyclerViewAdapter.getItemCount() > 0) {
            mLoadMoreWrapper.setLoadMoreStatusFailed();
        } else {
            setLoadStatus(1);
        }
    }

    @Override
    public void hideForumListProgress() {
        setLoadStatus(2);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {

        // Only rows whose view type is the post item layout open a thread, and title rows are
        // ignored. No header views are added to the wrapper here, so position indexes
        // getAdapterList directly.
        if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostItem forumPostItem = (ForumPostItem) recyclerViewAdapter.getAdapterList().get(position);
            TutuForumThreadActivity.StartTutuForumThreadActivity(TutuAppForumActivity.this, forumPostItem.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Passes 2 where the first load and retry pass 0; the presenter decides what each value
        // requests.
        appForumListPresenter.loadForumList(hotAppForumItemHelper.getAppId(), 2);
    }

    @Override
    public void onRetry(Object extraData) {
        appForumListPresenter.loadForumList(hotAppForumItemHelper.getAppId(), 0);
    }

    // 0: loading, 1: error, 2: loaded
    public void setLoadStatus(int loadStatus) {
        // The list is visible only in the loaded state. A value outside 0 to 2 hides the list and
        // leaves the loading view as it was.
        appForumThreadList.setVisibility(loadStatus == 2 ? View.VISIBLE : View.INVISIBLE);
        switch (loadStatus) {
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

    public void setRecyclerViewLayoutManager() {
        appForumThreadList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void showForumListProgress() {
        setLoadStatus(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when initView finished early on a missing extra.
        if (appForumListPresenter != null) {
            appForumListPresenter.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_forum_icon) {
            // Opens the detail screen for the same app id the forum was loaded with.
            TutuAppDetailActivity.startAppDetailActivity(TutuAppForumActivity.this, hotAppForumItemHelper.getAppId());
        }
    }
}
