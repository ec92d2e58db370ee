/*
 * Shows one app's detail page: it reads an app id from the launching intent, creates six
 * presenters and starts the detail, comment, official-reply and comment-list loads, then fills the
 * views as each presenter calls back through the view interfaces this class implements. The detail
 * callback is the hub: it stores appDetail, which click handlers, share and download callbacks
 * later read, and it starts the related-apps load that needs the detail's category code. The
 * download button is driven by DownloadStatusDispatcher, which calls back one of the status
 * methods; it is re-run whenever an EventBus download or package event matches this app. Scrolling
 * fades the top bar in, swaps the in-page name for the bar title, and records where the read-more
 * toggle should scroll back to.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.OfficialReplyHelper;
import com.torbetra.app.common.bean.SpecialChannelInfoHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.OfficialReplyNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.app.mvp.presenter.AppCommentPresenter;
import com.torbetra.app.mvp.presenter.AppDetailPresenter;
import com.torbetra.app.mvp.presenter.CollectPresenter;
import com.torbetra.app.mvp.presenter.CommentListPresenter;
import com.torbetra.app.mvp.presenter.OfficialReplyPresenter;
import com.torbetra.app.mvp.presenter.RelatedAppPresenter;
import com.torbetra.app.mvp.view.AppCommentView;
import com.torbetra.app.mvp.view.AppDetailView;
import com.torbetra.app.mvp.view.CollectView;
import com.torbetra.app.mvp.view.OfficialReplyView;
import com.torbetra.app.mvp.view.RelatedAppView;
import com.torbetra.app.mvp.view.SpecialChannelView;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.dialog.CommentDialog;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.widget.gridview.PopularItemView;
import com.torbetra.app.ui.widget.view.AppCommentItemView;
import com.torbetra.app.ui.widget.view.AppDetailTypeView;
import com.torbetra.app.ui.widget.view.DisallowRecyclerView;
import com.torbetra.app.ui.widget.view.ObservableScrollView;
import com.torbetra.app.ui.widget.view.OfficialReplyItemView;
import com.torbetra.app.ui.widget.view.ScoreDetailView;
import com.torbetra.app.ui.widget.view.SquareGridView;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.downloadview.DownloadClickListener;
import com.torbetra.market.download.DownloadStatusDispatcher;
import com.torbetra.market.download.DownloadTag;
import app.event.bus.bean.PackageEvent;
import app.common.bus.event.UpdateExitEvent;
import app.event.bus.bean.ShareEvent;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutuInfoActivity
        extends BaseActivity
        implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener,
        MultiItemTypeAdapter.OnItemViewClickListener,
        AppDetailView, AppCommentView, CollectView, OfficialReplyView, RelatedAppView, SpecialChannelView,
        CommentDialog.OnCommentListener, ObservableScrollView.ScrollListener,
        SquareGridView.OnGridChildClickListener, TutuLoadingView.RetryListener,
        DownloadStatusDispatcher.StatusListener {

    /**
     * id为appId
     */
    private static final String EXTRA_APP_ID = "extra_app_id";

    /**
     * Null until the first successful detail load reaches setAppDetail; the collect click and the
     * EventBus handlers check for null before using it, while the write-comment,
     * show-all-comments, feedback, reply and share paths read it directly.
     */
    private AppDetailBean appDetail;
    /**
     * Read from EXTRA_APP_ID in readAppId; when null or empty, initView shows an error and
     * finishes before any presenter or view is set up.
     */
    private String appId;
    private AppDetailPresenter detailPresenter;
    private AppCommentPresenter commentPresenter;
    private RelatedAppPresenter relatedAppPresenter;
    private OfficialReplyPresenter officialReplyPresenter;
    private CollectPresenter collectPresenter;
    private CommentListPresenter commentListPresenter;
    /**
     * 主体内容布局
     */
    private View contentLayout;
    /**
     * Set in onDestroy; setAppDetail checks it so a detail arriving after the page is gone does
     * not start an image load into the icon view.
     */
    private boolean destroyed = false;
    /**
     * App-wide download manager taken from TutuApplication; handed to every DownloadClickListener
     * and to DownloadStatusDispatcher so the button reflects and drives this app's download.
     */
    private AppInstallManager downloadTaskManager;
    /**
     * Single manager for the loading, comment and reply dialogs; collect, comment, thumb-up and
     * share flows show and dismiss its loading dialog around their requests.
     */
    private AppDialogManager progressDialog;
    private ObservableScrollView scrollView;
    private TutuLoadingView loadingView;
    /**
     * Scroll offset to return to when the description is collapsed; -1 means not yet captured.
     * updateReadMorePosition records it once, the first time the description title scrolls close
     * to the top bar.
     */
    private int readMoreScrollY = -1;

    /**
     * 顶部栏，随滚动动态变化透明度
     */
    private View topShapeView;
    private View topBackgroundView;
    private TextView titleView;
    private TextView labelView;
    private ImageView iconView;
    private TextView descTitleView;
    private TextView subTitleView;
    private RatingBar scoreBar;
    private TextView scoreText;
    private TextView downloadCountView;
    private TextView sizeView;
    private LinearLayout typeContainer;
    private TextView descView;
    private TextView readMoreView;
    private TextView scoreDetailText;
    private RatingBar scoreDetailBar;
    private DisallowRecyclerView detailRecyclerView;
    private RecyclerView channelRecyclerView;
    /**
     * Screenshot list adapter, bound in findViews and refilled in setAppDetail; its item clicks go
     * to onItemClick.
     */
    private MainListAdapter shotAdapter;
    /**
     * Recreated on every non-empty onSpecialChannelLoaded; the item click handler reads the tapped
     * entry back from it.
     */
    private MainListAdapter channelAdapter;
    private View officialReplyLayout;
    private LinearLayout officialReplyRoot;
    private LinearLayout commentRoot;
    private SquareGridView mayLikeGrid;
    private View specialLayout;
    private View developerLayout;
    private TextView developerView;
    private ScoreDetailView scoreDetailView;
    private View writeCommentView;
    private View showAllCommentView;
    private View historyVersionView;
    private TextView getStatusText;
    private ProgressBar getProgressBar;
    private View getButton;
    private View feedbackView;
    private ImageView collectIcon;
    /**
     * Set when this screen opens the share options, so only it handles the chosen platform.
     */
    private boolean shareRequested = false;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_info_layout;
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Reports an app start to the push SDK each time this page is configured.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // The cast requires the application object to be a TutuApplication.
        downloadTaskManager = ((TutuApplication) getApp()).getTutuModel();
        // Must precede any event post that should reach this page; without it the download button
        // would never refresh on download or package changes.
        EventBus.getDefault().register(this);
        // Analytics event logged once per page open; onLoadError logs a separate event.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_76");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any ShareEvent that arrives after returning here without a prior share click is ignored
        // by onShareEvent.
        shareRequested = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // presenters are not created when the activity finished early without an app id
        if (detailPresenter != null) {
            // Only detailPresenter is checked because initView creates all six presenters together
            // after the app-id check, so either all exist or none do.
            detailPresenter.destroy();
            commentPresenter.destroy();
            relatedAppPresenter.destroy();
            officialReplyPresenter.destroy();
            commentListPresenter.destroy();
            collectPresenter.destroy();
        }
        // Pairs with the register call in initConfigure; leaving it out would keep delivering
        // events to a destroyed page.
        EventBus.getDefault().unregister(this);

        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
        System.gc();
    }

    @Override
    public void initView(Bundle bundle) {
        // An empty id means nothing can be loaded, so the page toasts and closes; the early return
        // leaves presenters and views null, which onDestroy allows for.
        readAppId();
        if (StringUtils.isEmpty(appId)) {
            ToastUtil.getInstance().show(getContext(), com.welvelor.app.frame.R.string.app_error);
            finish();
            return;
        }

        // Dialogs are shown through the support fragment manager of this activity.
        progressDialog = new AppDialogManager(getSupportFragmentManager());
        // Each presenter gets this activity as its view and reports back through the matching
        // interface methods below.
        detailPresenter = new AppDetailPresenter(this);
        commentPresenter = new AppCommentPresenter(this);
        relatedAppPresenter = new RelatedAppPresenter(this);
        collectPresenter = new CollectPresenter(this);
        commentListPresenter = new CommentListPresenter(this);
        officialReplyPresenter = new OfficialReplyPresenter(this);
        findViewById(R.id.tutu_app_info_widget_back).setOnClickListener(this);
        scrollView = findViewById(R.id.tutu_app_info_scroll_layout);
        scrollView.setOnScrollListener(this);

        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        // Views must be bound before the loads start, because every callback writes into these
        // fields.
        findViews();
        // The detail load passes the current user id and token, so account-specific fields such as
        // the favorite flag come back for the signed-in user.
        detailPresenter.loadAppDetail(appId, AccountManager.getInstance().getUserId(), AccountManager.getInstance().getAccessToken());
        // Comments and official replies load in parallel with the detail; related apps wait for
        // setAppDetail because they need the detail's category code.
        commentPresenter.loadComments(0, appId);
        officialReplyPresenter.loadOfficialReplies(appId);
        commentListPresenter.load(appId, 0);
    }

    /**
     * Binds every view and click listener used by the callbacks; called once from initView, before
     * any load starts.
     */
    void findViews() {
        findViewById(R.id.tutu_app_info_widget_share).setOnClickListener(this);

        collectIcon = findViewById(R.id.tutu_app_info_widget_collect);
        collectIcon.setOnClickListener(this);

        topShapeView = findViewById(R.id.tutu_app_info_top_shape_view);
        topBackgroundView = findViewById(R.id.tutu_app_info_top_background_view);
        titleView = findViewById(R.id.tutu_app_info_name);
        // Runs while labelView is still null, so updateTopBar only hides the bar title and makes
        // both bar layers transparent, skipping the label overlap check.
        updateTopBar(0);
        labelView = findViewById(R.id.tutu_app_info_label);
        iconView = findViewById(R.id.tutu_app_info_ic);
        descTitleView = findViewById(R.id.tutu_app_detail_desc_title);
        subTitleView = findViewById(R.id.tutu_app_info_sub_title);
        scoreBar = findViewById(R.id.tutu_app_info_score_ratingBar);
        contentLayout = findViewById(R.id.tutu_app_info_content_layout);
        scoreText = findViewById(R.id.tutu_app_info_score);
        downloadCountView = findViewById(R.id.tutu_app_info_get_count);
        sizeView = findViewById(R.id.tutu_app_info_size);
        typeContainer = findViewById(R.id.tutu_app_info_type_root_layout);
        descView = findViewById(R.id.tutu_app_info_desc);
        readMoreView = findViewById(R.id.tutu_app_info_desc_read_more);
        readMoreView.setOnClickListener(this);
        scoreDetailText = findViewById(R.id.tutu_app_info_score_detail_view);
        scoreDetailBar = findViewById(R.id.tutu_app_info_score_detail_ratingBar);
        detailRecyclerView = findViewById(R.id.app_detail_recyclerView);
        channelRecyclerView = findViewById(R.id.tutu_landscape_channel_recyclerView);
        //应用截图
        shotAdapter = new MainListAdapter(getContext());
        shotAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Horizontal list; SpaceItemDecoration gives 30px outer edges and 30px between neighbours.
        detailRecyclerView.setLayoutManager(manager);
        detailRecyclerView.setAdapter(shotAdapter);
        detailRecyclerView.addItemDecoration(new SpaceItemDecoration());
        //官方回复
        officialReplyLayout = findViewById(R.id.tutu_app_info_official_reply_layout);
        // Stays hidden until onOfficialReplyLoaded adds at least one reply row.
        officialReplyLayout.setVisibility(View.GONE);
        officialReplyRoot = findViewById(R.id.tutu_app_info_official_reply_content_root);
        //评论
        commentRoot = findViewById(R.id.tutu_app_info_comment_content_root);

        mayLikeGrid = findViewById(R.id.tutu_app_info_may_like_grid_view);
        mayLikeGrid.setOnSquareGridChildClickListener(this);
        specialLayout = findViewById(R.id.tutu_app_info_include_special_layout);
        // Stays hidden until onSpecialChannelLoaded gets a non-empty list.
        specialLayout.setVisibility(View.GONE);
        developerLayout = findViewById(R.id.tutu_app_info_developer_layout);
        // The developer row is clickable, but onClick does nothing for it.
        developerLayout.setOnClickListener(this);
        developerView = findViewById(R.id.tutu_app_info_developer);
        scoreDetailView = findViewById(R.id.tutu_app_info_score_detail);
        writeCommentView = findViewById(R.id.tutu_app_info_write_comment);
        writeCommentView.setOnClickListener(this);
        showAllCommentView = findViewById(R.id.tutu_app_info_show_all_comment);
        showAllCommentView.setOnClickListener(this);
        historyVersionView = findViewById(R.id.tutu_app_info_history_version);
        historyVersionView.setOnClickListener(this);
        getStatusText = findViewById(R.id.tutu_app_info_get_status_text);
        getProgressBar = findViewById(R.id.tutu_app_info_get_progress);
        getButton = findViewById(R.id.tutu_app_info_get_button);
        feedbackView = findViewById(R.id.tutu_app_info_feed_back);
        feedbackView.setOnClickListener(this);
    }

    /**
     * Fills header, score, tags, description and screenshots from a loaded detail, then starts the
     * related-apps load and binds the download button; it runs again on each reload (retry, user
     * change), so the parts that add child views clear them first.
     */
    void setAppDetail(AppDetailBean appDetail) {
        this.appDetail = appDetail;
        descTitleView.setText(
                StringUtils.isEqual(appDetail.getAppType(), "game") ? R.string.tutu_game_info_desc : R.string.tutu_app_info_desc);
        this.titleView.setText(appDetail.getAppName());
        this.labelView.setText(appDetail.getAppName());
        // Both the label and bar title get the app name; updateTopBar decides which one is
        // visible.
        if (!StringUtils.isEmpty(appDetail.getIconCover()) && !destroyed) {
            int radius = (int) getResources().getDimension(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconView, radius, appDetail.getIconCover(), R.mipmap.list_default_icon);
        }
        if (StringUtils.isEmpty(appDetail.getSubTitle())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(appDetail.getSubTitle());
        }
        // The score arrives as a string; a non-numeric or null value throws, and both bars fall
        // back to 0 while the text views below still show the raw string.
        try {
            scoreBar.setRating(Float.parseFloat(appDetail.getScore()));
            scoreDetailBar.setRating(Float.parseFloat(appDetail.getScore()));
        } catch (Exception ignored) {
            scoreBar.setRating(0);
            scoreDetailBar.setRating(0);
        }
        // "y" marks the app as a favorite for this user; any other value shows the default icon.
        collectIcon.setImageResource(
                StringUtils.isEqual(appDetail.getIsFavorite(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);

        scoreDetailText.setText(appDetail.getScore());
        scoreText.setText(appDetail.getScore());
        // The count view shows the version name with a "V" prefix, e.g. "1.2.0" becomes "V1.2.0".
        downloadCountView.setText("V" + appDetail.getVersionName());
        sizeView.setText(StringUtils.formatFileSize(appDetail.getFileSize()));
        // Cleared so a reload does not append a second set of tag views.
        typeContainer.removeAllViews();
        for (String type : appDetail.getAppTags()) {
            if (!StringUtils.isEmpty(type)) {
                AppDetailTypeView typeView = new AppDetailTypeView(getContext());
                typeView.setText(type);
                // Every tag except the first gets a 20px left margin; indexOf finds the first
                // occurrence, so in tags [a, b, a] the second "a" also counts as first and gets no
                // margin. Empty tags are skipped without views.
                if (appDetail.getAppTags().indexOf(type) != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(20, 0, 0, 0);
                    typeView.setLayoutParams(params);
                }
                typeContainer.addView(typeView);
            }
        }
        descView.setText(appDetail.getDesc());
        // 应用截图列表
        shotAdapter.setAdapterData(appDetail.getScreenShotList());
        // Related apps are requested for the same category, passing this app's id along.
        relatedAppPresenter.loadRelatedApps(appDetail.getCategoryCode(), appId);
        developerView.setText(appDetail.getDeveloper());
        if (this.appDetail != null) {
            // Fresh listeners bound to the current detail replace those from any earlier load on
            // both the progress bar and the button.
            getProgressBar.setOnClickListener(new DownloadClickListener(this, downloadTaskManager, this.appDetail));
            getButton.setOnClickListener(new DownloadClickListener(this, downloadTaskManager, this.appDetail));
        }
        // Picks the initial button state now that the download URL and package are known.
        refreshDownloadButton("setAppDetail");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskEvent(DownloadTag event) {
        // Download events carry the download URL as their data; only events for this app's URL
        // refresh the button, and events before the detail loads are dropped.
        if (appDetail != null && StringUtils.isEqual((String) event.getData(), appDetail.getGetUrl())) {
            refreshDownloadButton("onDownloadTaskEvent");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStateChanged(PackageEvent event) {
        // Package events are matched by package name, so changes to this app's installed package
        // refresh the button.
        if (event != null && appDetail != null
                && StringUtils.isEqual(event.getPackageName(), appDetail.getPackageName())) {
            refreshDownloadButton("");
        }
    }

    @Subscribe
    public void onCloseEvent(UpdateExitEvent event) {
        // No thread mode is given, so this runs on whichever thread posts the event.
        if (event.isExit()) {
            finish();
        }
    }

    /**
     * refresh download button of the current app
     *
     * @param why caller tag, not used
     */
    void refreshDownloadButton(String why) {
        // A blank download URL disables the button and shows the error text with no progress bar;
        // otherwise the dispatcher reads the manager's state for this package, version and URL and
        // calls back one of the StatusListener methods below.
        if (StringUtils.isBlank(appDetail.getGetUrl())) {
            getButton.setBackgroundResource(R.drawable.tutu_app_detail_download_unclick_button);
            getButton.setClickable(false);
            getStatusText.setText(R.string.download_button_error);
            getProgressBar.setVisibility(View.GONE);
        } else {
            // Status text is made visible here; the blank-URL branch leaves its visibility as it
            // was.
            getStatusText.setVisibility(View.VISIBLE);
            DownloadStatusDispatcher.dispatchStatus(downloadTaskManager, appDetail.getPackageName(), appDetail.getAppId(),
                    appDetail.getVersionName(), appDetail.getVersionCode(), appDetail.getGetUrl(), this);
        }
    }

    void readAppId() {
        // appId stays null when there is no intent, which initView then treats as an error.
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
        }
    }

    /**
     * 0 shows the loading view, 1 the retry view, 2 the content; the content layout is visible
     * only for 2, and any other value hides it without changing the loading view.
     */
    void setViewState(int state) {
        /**
         * 主体layout显示隐藏
         */
        contentLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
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

    /**
     * @param appId app Id
     */
    public static void start(Activity activity, String appId) {
        // Every detail page in this app, including related, grid and channel entries opened from
        // this page, is started through here with the app id as the only extra.
        Intent intent = new Intent(activity, TutuInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appId);
        activity.startActivity(intent);
        // Slide-in animation; finish plays the reverse slide.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing slide replaces the default exit animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public Context getContext() {
        // Toasts, adapters and item views created through getContext use the application context
        // rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void showOfficialReplyLoading() {

    }

    @Override
    public void hideOfficialReplyLoading() {

    }

    @Override
    public void showOfficialReplyError(String obj) {

    }

    @Override
    public void onOfficialReplyLoaded(OfficialReplyNetResult data) {
        // At most five replies are shown; the root is cleared only when a non-empty list arrives,
        // so an empty or null result keeps the rows already there.
        if (data != null && data.getOfficialReplyList().size() > 0) {
            officialReplyRoot.removeAllViews();
            for (int i = 0; i < data.getOfficialReplyList().size(); i++) {
                if (i >= 5) {
                    break;
                }
                OfficialReplyItemView replyView = OfficialReplyItemView.newInstance(getContext());
                replyView.setOfficialReplyHelper((OfficialReplyHelper) data.getOfficialReplyList().get(i));
                officialReplyRoot.addView(replyView);
            }
        }

        // Section visibility follows the rows actually in the root, not the result size.
        officialReplyLayout.setVisibility(officialReplyRoot.getChildCount() > 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onCollectStart() {
        // Any loading dialog still up is dismissed before a new one is shown for the collect
        // request.
        progressDialog.dismissLoadingDialog();
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void onCollectError(String msg) {
        progressDialog.dismissLoadingDialog();
        ToastUtil.getInstance().show(getContext(), msg);
    }

    @Override
    public void onCollectSuccess(String state) {
        progressDialog.dismissLoadingDialog();
        // Stores the returned state so the next collect click sends the opposite action ("cancel"
        // after "y", "favorite" otherwise).
        appDetail.setIsFavorite(state);
        collectIcon.setImageResource(
                StringUtils.isEqual(state, "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
    }

    @Override
    public void showUserLoading() {

    }

    @Override
    public void showUserError(String msg) {

    }

    @Override
    public void showUserInfo(UserDetail userModel) {

    }

    @Override
    public void hideUserLoading() {

    }

    @Override
    public void showCommentListError(String msg) {

    }

    @Override
    public void showCommentListLoading() {

    }

    @Override
    public void showSpecialChannelLoading() {

    }

    @Override
    public void hideSpecialChannel(String message) {
        // The message is not shown; the section is simply hidden.
        specialLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSpecialChannelLoaded(List<SpecialChannelInfoHelper> list) {
        // A non-empty list shows the section and rebinds the horizontal channel list to a new
        // adapter; an empty list hides it.
        if (list.size() > 0) {
            specialLayout.setVisibility(View.VISIBLE);
            channelAdapter = new MainListAdapter(getContext());
            channelAdapter.setAdapterData(list);
            LinearLayoutManager channelLayoutManager =
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            channelRecyclerView.setLayoutManager(channelLayoutManager);
            channelRecyclerView.setAdapter(channelAdapter);
            channelRecyclerView.addItemDecoration(new SpaceItemDecoration());
            channelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, ViewHolder holder, int position) {
                    // Only the landscape channel item layout acts; the page closes first, then
                    // opens a URL in the in-app web view or browser, another app's detail, or the
                    // special detail page, depending on the channel type.
                    if (holder.getItemViewType() == R.layout.tutu_chosen_landscape_channel_item_layout) {
                        SpecialChannelInfoHelper info = (SpecialChannelInfoHelper) channelAdapter.getAdapterList().get(position);
                        finish();
                        //跳转逻辑
                        String channelType = info.getSpecialType();
                        if (StringUtils.isEqual(channelType, "url")) {
                            // "inner_url" opens inside the app; any other URL type goes to the
                            // system browser.
                            if (StringUtils.isEqual(info.getUrlType(), "inner_url")) {
                                TutuWebActivity.startTutuWebActivity(TutuInfoActivity.this, info.getLinkUrl());
                            } else {
                                AppUtils.openBrowser(TutuInfoActivity.this, info.getLinkUrl());
                            }
                        } else if (StringUtils.isEqual(channelType, "app")) {
                            //到应用详情
                            start(TutuInfoActivity.this, info.getSpacialId());
                        } else {
                            TutuAppSpecialDetailActivity.startSpecialDetailActivity(TutuInfoActivity.this, info);
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            specialLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSpecialChannelLoading() {

    }

    @Override
    public void onToastError(String error) {
        ToastUtil.getInstance().show(getContext(), error);
    }

    @Override
    public void onMayLikeLoaded(List<ListAppBean> list) {
        // Each grid child carries its ListAppBean as its tag, which onGridChildClick reads back to
        // open that app.
        mayLikeGrid.removeAllViews();
        for (ListAppBean app : list) {
            PopularItemView itemView = PopularItemView.create(getContext());
            mayLikeGrid.addView(itemView);
            itemView.setPopularAppModel(app);
            itemView.setTag(app);
        }
    }

    @Override
    public void showRelatedAppLoading() {

    }

    @Override
    public void onMayLikeError(String msg) {

    }

    @Override
    public void onCommentsLoaded(CommentNetResult data) {
        // The score breakdown is only replaced when the result includes one.
        if (data.getScoreTableBean() != null) {
            scoreDetailView.setScoreDetail(data.getScoreTableBean());
        }
        // Rows are always cleared, so an empty comment list leaves the section empty.
        commentRoot.removeAllViews();
        if (data.getAppCommentHelperList().size() > 0) {
            //最多显示三条
            for (int i = 0; i < 3 && i < data.getAppCommentHelperList().size(); i++) {
                AppCommentHelper commentHelper = (AppCommentHelper) data.getAppCommentHelperList().get(i);
                AppCommentItemView itemView = AppCommentItemView.create(getApplicationContext());
                // Reply and thumb-up taps inside each row reach onItemViewClick.
                itemView.setOnItemViewClickListener(this);
                commentRoot.addView(itemView);
                itemView.setComment(commentHelper);
            }
        }
    }

    @Override
    public void onCommentSubmitted() {
        // Both the loading dialog and the write-comment dialog are closed before the list reloads.
        progressDialog.dismissLoadingDialog();
        progressDialog.dismissWriteCommentDialog();
        commentPresenter.loadComments(0, appId);//评论成功后，刷新评论列表
    }

    @Override
    public void onCommentSubmitting() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void onCommentError(String error) {
        progressDialog.dismissLoadingDialog();
        ToastUtil.getInstance().show(getContext(), error);
    }

    @Override
    public void onCommentUpdated(SupportCommentNetResult data) {
        if (data != null) {
            for (int i = 0; i < commentRoot.getChildCount(); i++) {
                View childView = commentRoot.getChildAt(i);
                if (childView instanceof AppCommentItemView) {
                    CommentHelper commentHelper = (CommentHelper) childView.getTag();
                    if (StringUtils.isEqual(commentHelper.getCommentId(), data.getCommentId())) {
                        commentHelper.setSupportNumber(data.getCount() + "");
                        commentHelper.setSupport(data.isSupport() ? "y" : "n");
                        ((AppCommentItemView) childView).setComment(commentHelper);
                        childView.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void onThumbUpFinished() {
        // Closes the loading dialog opened by onThumbUpStart.
        progressDialog.dismissLoadingDialog();
    }

    @Override
    public void onThumbUpStart() {
        progressDialog.showLoadingDialog(null, false);
    }

    @Override
    public void onShowError(String error) {
        ToastUtil.getInstance().show(getContext(), error);
    }

    @Override
    public void onDetailLoading() {
        // Hides the content and shows the loading view while the detail is requested.
        setViewState(0);
    }

    @Override
    public void hideDetailLoading() {

    }

    @Override
    public void onLoadError(String msg) {
        // Logs a failure analytics event, switches to the retry view, whose retry calls onRetry,
        // and toasts the message.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_77");
        setViewState(1);
        ToastUtil.getInstance().show(getContext(), msg);
    }

    @Override
    public void onDetailUpdated(AppDetailBean appDetail) {
        // 浏览统计
        TutuApiClient.getInstance().countView(appDetail.getAppId(), new JsonCallback());
        // Content is made visible before binding, so setAppDetail writes into views that are
        // already shown.
        setViewState(2);
        setAppDetail(appDetail);
    }

    @Override
    public void onUserStateChanged(Object o) {
        // Reloads the detail with the new user id and token, so account-specific fields follow the
        // login change.
        detailPresenter.loadAppDetail(appId, AccountManager.getInstance().getUserId(), AccountManager.getInstance().getAccessToken());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every branch but back, share and collect reads appDetail or appId
        // directly.
        if (v.getId() == R.id.tutu_app_info_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_app_info_widget_share) {
            //show share options for tutu app
            shareRequested = true;
            TutuShareActivity.StartShareActivity(this);
        } else if (v.getId() == R.id.tutu_app_info_desc_read_more) {
            // Fewer than 100 max lines counts as collapsed: the click expands to 100 lines and
            // relabels to hide. At 100 or more it first scrolls back to the captured offset, if
            // any, then collapses to 3 and relabels to read more.
            if (readMoreScrollY != -1 && descView.getMaxLines() >= 100) {
                scrollView.scrollTo(0, readMoreScrollY);
            }
            readMoreView.setText(
                    descView.getMaxLines() < 100 ? R.string.tutu_app_hide_more_desc : R.string.tutu_app_read_more_desc);
            descView.setMaxLines(descView.getMaxLines() < 100 ? 100 : 3);
        } else if (v.getId() == R.id.tutu_app_info_write_comment) {
            // Writing a comment needs a login and the app installed on the device; without a login
            // the user page opens instead.
            if (AccountManager.getInstance().isLogin()) {
                if (AppUtils.isAppInstalled(this, appDetail.getPackageName())) {
                    progressDialog.showCommentDialog(this);
                } else {
                    ToastUtil.getInstance().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (v.getId() == R.id.tutu_app_info_show_all_comment) {
            TutuAppCommentActivity.StartAppCommentActivity(this, appId, appDetail.getPackageName(), appDetail.getVersionName());
        } else if (v.getId() == R.id.tutu_app_info_history_version) {
            TutuAppHistoryVersionActivity.StartHistoryVersionActivity(this, appId);
        } else if (v.getId() == R.id.tutu_app_info_developer_layout) {
            // developer layout has no action
        } else if (v.getId() == R.id.tutu_app_info_widget_collect) {
            if (appDetail != null) {
                // Does nothing before the detail loads; "y" sends "cancel", anything else sends
                // "favorite", and onCollectSuccess stores the new state.
                collectPresenter.collect(appId, StringUtils.isEqual(appDetail.getIsFavorite(), "y") ? "cancel" : "favorite");
            }
        } else if (v.getId() == R.id.tutu_app_info_feed_back) {
            TutuAppFeedbackActivity.startTutuAppFeedbackActivity(this, appId, appDetail.getAppName());
        }
    }

    @Override
    public void onRetry(Object data) {
        // Retry only reloads the detail; comments and replies are not requested again.
        detailPresenter.loadAppDetail(appId, AccountManager.getInstance().getUserId(), AccountManager.getInstance().getAccessToken());
    }

    @Override
    public void onCommentDialogCancel() {

    }

    @Override
    public void onRatingSubmitted(String reviewContent, float rating) {
        // The star value is sent as the float's string form, e.g. 4f becomes "4.0".
        String star = String.valueOf(rating);
        commentPresenter.submitComment(AccountManager.getInstance().getUserId(),
                AccountManager.getInstance().getAccessToken(), appId, reviewContent, appDetail.getVersionName(), star);
    }

    @Override
    public void onRatingDetailSubmitted(String info, String inappPayment, String advertise, float tutuPackage) {
        // The last float is the rating and is sent as a string the same way as in
        // onRatingSubmitted.
        String star = String.valueOf(tutuPackage);
        commentPresenter.submitDetailedComment(AccountManager.getInstance().getUserId(), AccountManager.getInstance().getAccessToken(),
                appId, info, inappPayment, advertise, appDetail.getVersionName(), star);
    }

    @Override
    public void onGridChildClick(View v, int pos) {
        // A null view or a child without a ListAppBean tag is ignored.
        if (v != null) {
            final ListAppBean app = (ListAppBean) v.getTag();
            if (app != null) {
                start(this, app.getAppId());
            }
        }
    }

    public void onItemViewClick(View itemView) {
        // The tapped view carries its comment as its tag; replies need a login and the app
        // installed, thumb-ups need only a login.
        if (itemView.getId() == R.id.tutu_comment_item_reply) {
            //回复
            if (AccountManager.getInstance().isLogin()) {
                if (AppUtils.isAppInstalled(this, appDetail.getPackageName())) {
                    AppCommentHelper comment = (AppCommentHelper) itemView.getTag();
                    progressDialog.showReplyDialog(comment.getUserName(), comment.getCommentId(), this);
                } else {
                    ToastUtil.getInstance().show(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (itemView.getId() == R.id.tutu_comment_item_thumb_up) {
            //点赞
            if (AccountManager.getInstance().isLogin()) {
                AppCommentHelper comment = (AppCommentHelper) itemView.getTag();
                // Sends "0" when the comment is already supported ("y") and "1" otherwise, so each
                // tap toggles the support.
                commentPresenter.thumbUpComment(appId, comment.getCommentId(),
                        StringUtils.isEqual("y", comment.getSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    /**
     * Fades the bar with scroll: alpha is y divided by the top widget height, capped at 1; e.g.
     * with a 150px height, y=75 gives 0.5 and y≥150 gives 1. A y of 0 or less hides the title and
     * makes both layers transparent.
     */
    private void updateTopBar(int y) {
        if (y <= 0) {
            topShapeView.setAlpha(0);
            titleView.setVisibility(View.GONE);
            topBackgroundView.setAlpha(0);
        } else {
            // The dimension is truncated to whole pixels before use as a float divisor.
            float topHeight = (int) getResources().getDimension(R.dimen.tutu_app_detail_top_widget_height);
            float alpha;
            if (y >= topHeight) {
                alpha = 1f;
            } else {
                alpha = y / topHeight;
            }
            topShapeView.setAlpha(alpha);
            topBackgroundView.setAlpha(alpha);
        }
        // Skipped until findViews has bound labelView.
        if (labelView != null) {
            int[] locationLabel = new int[2];
            int[] locationName = new int[2];
            labelView.getLocationOnScreen(locationLabel);
            topBackgroundView.getLocationOnScreen(locationName);
            Rect rect = new Rect();
            topBackgroundView.getHitRect(rect);

            // When the label's screen top reaches the top bar's screen y plus its hit-rect bottom,
            // the bar title replaces it; INVISIBLE keeps the label's space so the content below
            // does not shift.
            if (locationLabel[1] <= locationName[1] + rect.bottom) {
                titleView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.INVISIBLE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            }
        }
    }

    private void updateReadMorePosition(int y, int oldY) {
        // Captures once: the first scroll where the description title's screen y drops below its
        // height plus the top bar height plus 50px stores the previous offset oldY.
        if (readMoreScrollY == -1 && descTitleView != null && topBackgroundView != null) {
            int[] locationDescTitle = new int[2];
            descTitleView.getLocationOnScreen(locationDescTitle);
            if (locationDescTitle[1] < (descTitleView.getHeight() + topBackgroundView.getHeight() + 50)) {
                readMoreScrollY = oldY;
            }
        }

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Both run on every scroll event; the read-more capture stops after its first hit.
        updateTopBar(y);
        //更新点击阅读更多位置
        updateReadMorePosition(y, oldy);
    }

    /**
     * 对应应用下载按钮
     * <p>
     * {@link #showDownloadResume(int)}
     * {@link #showDownloadPaused(int)}
     * {@link #showDownloadProgress(int)}
     * {@link #showGet()}
     * {@link #showInstall()}
     * {@link #showOpen()}
     * {@link #showRetry()}
     * {@link #showPaused(int)}
     * {@link #showUnzip()}
     * {@link #showDownloadWaiting(int)}
     * {@link #showWifiWait(int)}
     */
    @Override
    public void onDownloading(int progress) {
        getProgressBar.setClickable(false);//进度条不接收点击事件
        // While downloading, both the bar and the button ignore taps, and only the progress and
        // loading label change.
        getButton.setVisibility(View.GONE);
        getButton.setClickable(false);
        getProgressBar.setProgress(progress);
        getProgressBar.setVisibility(View.VISIBLE);
        getStatusText.setText(R.string.download_button_status_loading);
    }

    @Override
    public void onInstalled() {
        // Installed: the button is shown and clickable with the open label, and the bar is hidden.
        getProgressBar.setVisibility(View.GONE);
        getProgressBar.setClickable(false);//进度条不接收点击事件
        getButton.setVisibility(View.VISIBLE);
        getButton.setClickable(true);
        getStatusText.setText(R.string.download_button_status_open);
    }

    @Override
    public void onUpdate(int progress) {

        // A progress of -1 shows the clickable button with the update label; any other value shows
        // a clickable bar at that progress with the resume label, e.g. 40 shows the bar at 40.
        getProgressBar.setProgress(progress);
        getProgressBar.setVisibility(progress > -1 ? View.VISIBLE : View.GONE);
        getProgressBar.setClickable(progress > -1);//进度大于-1时进度条接收点击事件
        getButton.setVisibility(progress == -1 ? View.VISIBLE : View.GONE);
        getButton.setClickable(progress == -1);
        getStatusText.setText(
                progress == -1 ? R.string.download_button_status_update : R.string.download_button_status_resume);
    }

    @Override
    public void onNotDownloaded() {
        // No download yet: the button is shown and clickable with the get label.
        getProgressBar.setVisibility(View.GONE);
        getProgressBar.setClickable(false);//进度条不接收点击事件
        getButton.setVisibility(View.VISIBLE);
        getButton.setClickable(true);
        getStatusText.setText(R.string.download_button_status_get);
    }

    @Override
    public void onPaused(int progress) {
        // Paused: only the bar is shown, and it stays clickable so its DownloadClickListener can
        // act on it.
        getProgressBar.setVisibility(View.VISIBLE);
        getProgressBar.setClickable(true);//只接收点击事件
        getProgressBar.setProgress(progress);
        getButton.setVisibility(View.GONE);
        getButton.setClickable(false);
        getStatusText.setText(R.string.download_button_status_resume);
    }

    @Override
    public void onWaiting(int progress) {
        // Waiting shows a clickable bar at the current progress with the wait label.
        getProgressBar.setProgress(progress);
        getButton.setVisibility(View.GONE);
        getButton.setClickable(false);
        getProgressBar.setVisibility(View.VISIBLE);
        getProgressBar.setClickable(true);
        getStatusText.setText(R.string.download_button_status_wait);
    }

    @Override
    public void onPausedWithoutWifi(int progress) {
        // Paused for lack of Wi-Fi shows a clickable bar at the current progress with the
        // wait-for-Wi-Fi label.
        getProgressBar.setVisibility(View.VISIBLE);
        getProgressBar.setProgress(progress);
        getProgressBar.setClickable(true);//只接收点击事件
        getButton.setVisibility(View.GONE);
        getButton.setClickable(false);
        getStatusText.setText(R.string.download_button_error_wait_wifi);
    }

    @Override
    public void onQueued(int progress) {
        // Queued shows a clickable bar with the pause label.
        getProgressBar.setVisibility(View.VISIBLE);
        getProgressBar.setClickable(true);//只接收点击事件
        getProgressBar.setProgress(progress);
        getButton.setVisibility(View.GONE);
        getButton.setClickable(false);
        getStatusText.setText(R.string.download_button_status_pause);
    }

    @Override
    public void onApkReady() {
        // A ready package shows the clickable button with the install label.
        getProgressBar.setVisibility(View.GONE);
        getProgressBar.setClickable(false);
        getButton.setVisibility(View.VISIBLE);
        getButton.setClickable(true);
        getStatusText.setText(R.string.download_button_status_install);
    }

    @Override
    public void onPackageDownloaded() {
        // A downloaded package shows the clickable button with the unzip label.
        getProgressBar.setVisibility(View.GONE);
        getProgressBar.setClickable(false);
        getButton.setVisibility(View.VISIBLE);
        getButton.setClickable(true);
        getStatusText.setText(R.string.download_button_status_unzip);
    }

    @Override
    public void onInstalling() {
        getProgressBar.setVisibility(View.GONE);
        getProgressBar.setClickable(false);
        getButton.setVisibility(View.VISIBLE);
        getButton.setClickable(true);
        getStatusText.setText(R.string.download_button_status_retry);
    }

    @Override
    public void onUnzipping(int progress) {
        // Unzipping shows a clickable bar at the unzip progress.
        getProgressBar.setProgress(progress);
        getProgressBar.setVisibility(View.VISIBLE);
        getProgressBar.setClickable(true);
        getButton.setVisibility(View.GONE);
        getButton.setClickable(false);
        getStatusText.setText(R.string.download_button_status_unzipping);
    }

    @Override
    public void onMetaApp() {
        // Shows the clickable button and hides the bar, with the same label text as onInstalling.
        getProgressBar.setVisibility(View.GONE);
        getProgressBar.setClickable(false);
        getButton.setVisibility(View.VISIBLE);
        getButton.setClickable(true);
        getStatusText.setText(R.string.download_button_status_retry);
    }

    @Override
    public void onItemClick(View itemView, ViewHolder holder, int position) {
        // Either screenshot layout opens the screenshot viewer at the tapped position with the
        // full screenshot list.
        if (holder.getItemViewType() == R.layout.tutu_app_info_horizontal_shot_detail_item_layout
                || holder.getItemViewType() == R.layout.tutu_app_info_vertical_shot_detail_item_layout) {
            //跳转到截图展示列表
            TutuAppShotActivity.startScreenShotActivity(this, position, appDetail.getScreenShotList());
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Spaces horizontal items: first item 30px left and 15 right, last 15 and 30, others 15 each
     * side, so neighbours sit 30px apart. A single item matches position 0 first and gets 30 and
     * 15.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 30;
                outRect.right = 15;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.left = 15;
                outRect.right = 30;
            } else {
                outRect.left = 15;
                outRect.right = 15;
            }
        }
    }

    /**
     * 分享
     */

    @Subscribe
    public void onShareEvent(ShareEvent event) {
        // Share events from share options opened elsewhere are ignored; the flag is consumed, so
        // one choice triggers one share.
        if (!shareRequested) {
            return;
        }
        shareRequested = false;
        SHARE_MEDIA media = null;

        // The platform is found by comparing the event's name with the localized share strings; a
        // name matching none leaves media null and nothing is shared.
        if (StringUtils.isEqual(event.platformName, getString(R.string.share_qq))) {
            media = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEqual(event.platformName, getString(R.string.share_wechat))) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEqual(event.platformName, getString(R.string.share_wxcircle))) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEqual(event.platformName, getString(R.string.share_twitter))) {
            media = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEqual(event.platformName, getString(R.string.share_email))) {
            media = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEqual(event.platformName, getString(R.string.share_sms))) {
            media = SHARE_MEDIA.SMS;
        }
        if (media != null) {
            // The result comes back through shareListener below.
            ShareHelper.shareAppItem(this, appDetail, media, shareListener);

        }
    }

    /**
     * Share SDK callbacks: a loading dialog is shown on start and dismissed on result, error or
     * cancel.
     */
    UMShareListener shareListener = new UMShareListener() {

        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            progressDialog.showLoadingDialog(null, false);
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            progressDialog.dismissLoadingDialog();
            ToastUtil.getInstance().show(getApplicationContext(), R.string.share_successed);
            // 统计
            TutuApiClient.getInstance()
                    .countShareStat(appDetail.getAppId(), platform.toString(), new JsonCallback());
        }

        /**
         * @descrption 分享失败的回调
         * @param media 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            progressDialog.dismissLoadingDialog();
            String msg = t.getMessage();
            if (msg != null) {
                // A message containing "2008" shows the non-existing-app toast; any other message,
                // or none, shows the generic failure toast.
                if (msg.contains("2008")) {
                    //不存在的应用
                    ToastUtil.getInstance().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtil.getInstance().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtil.getInstance().show(getApplicationContext(), R.string.share_failed);
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            progressDialog.dismissLoadingDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so its share callbacks can complete after
        // returning from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
