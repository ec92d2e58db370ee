/*
 * Shows the detail screen for one app entry passed in as an ApkInfoBean extra. initViews binds the
 * views, shows that summary at once, then asks DetailPresenter for the full record; showDetail
 * fills the extra fields and chains the comment and recommendation loads. Scrolling fades in a top
 * bar and slides the title with the content. EventBus events refresh the download button and grid
 * labels, reload comments or start a share. appInfo is the shared state: showAppInfo replaces it
 * and onCollectResult edits it.
 */
package com.seldato.tutumarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.seldato.android.activity.base.SwipeBackActivity;
import com.seldato.android.mvp.presenter.PresenterManager;
import com.seldato.android.util.AppUtils;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.comment.model.CommentBean;
import com.seldato.tutu.comment.model.CommentEvent;
import com.seldato.tutu.fragment.detail.adapter.DetailAdapter;
import com.seldato.tutu.list.widget.view.BlurDrawable;
import com.seldato.tutu.list.widget.view.CommentView;
import com.seldato.tutu.list.widget.view.ProgressLoadView;
import com.seldato.tutu.list.widget.view.SquareChildView;
import com.seldato.tutu.market.dialog.FeedbackDialog;
import com.seldato.tutu.market.download.DownloadClickListener;
import com.seldato.tutu.market.download.DownloadEvent;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.market.download.DownloadTask;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.ApkStatusChecker;
import com.seldato.tutu.model.ListItemBean;
import com.seldato.tutu.model.ListRefreshEvent;
import com.seldato.tutu.model.ShareEvent;
import com.seldato.tutu.model.TutuApplication;
import com.seldato.tutu.model.UserManager;
import com.seldato.tutu.presenter.CollectPresenter;
import com.seldato.tutu.presenter.SharePresenter;
import com.seldato.tutu.share.ShareHelper;
import com.seldato.tutu.transform.BlurTransformation;
import com.seldato.tutu.view.CollectView;
import com.seldato.tutu.view.DetailView;
import com.seldato.tutu.widget.view.DrawableCenterTextView;
import com.seldato.tutu.widget.view.LoadingDialog;
import com.seldato.tutu.widget.view.SquareGridView;
import com.seldato.tutu.widget.view.TutuScrollView;
import com.seldato.tutumarket.detail.model.DetailAppBean;
import com.seldato.tutumarket.detail.model.DetailPresenter;
import com.seldato.tutumarket.presenter.FullyLinearLayoutManager;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view and callback target for the detail, collect, share, feedback, scroll and list
 * interfaces, so several callbacks below are kept empty to satisfy them.
 */
@SuppressLint("NewApi")
public class TutuAppDetailsActivity extends SwipeBackActivity implements View.OnClickListener,
        DetailAdapter.OnDetailActionListener, DetailView, CollectView,
        FeedbackDialog.FeedbackCallback, TutuScrollView.OnScrollListener, DataView {

    /**
     * Intent key for the parcelable ApkInfoBean; initViews finishes at once if it is missing or
     * its entity id is empty.
     */
    public static final String EXTRA_APP_INFO = "detail_app_info";
    private TextView versionText;
    private DrawableCenterTextView commentCountView;
    private DrawableCenterTextView collectCountView;
    private DrawableCenterTextView shareCountView;
    private TextView developersText;
    /**
     * Reused buffer that getLocationOnScreen fills in updateTitleLayout, as {x, y} in screen
     * pixels.
     */
    private int[] backLocation = new int[2];
    private int[] locationBuffer;
    private int statusBarHeight = 0;
    private View backView;
    /**
     * Current app summary. It starts as the intent extra, then showDetail replaces it with the
     * DetailAppBean, and collect results change its favorite fields in place.
     */
    private ApkInfoBean appInfo;
    /**
     * Stays null until showDetail runs; the blur background, the comment reload button and the
     * comment screen's background URL all check it first.
     */
    private DetailAppBean detailApp;
    private View mayLikeLayout;
    private ImageView mayLikeMoreView;
    private SquareGridView otherInstallGrid;
    private ProgressLoadView otherInstallLoadView;
    private LinearLayout commentLayout;
    private View noCommentTip;
    private ProgressLoadView commentLoadView;
    private View moreCommentView;
    /**
     * Market helper from the application object, used for install status in updateDownloadButton
     * and for building the recommendation grid children.
     */
    private ApkStatusChecker statusChecker;
    private Button downloadButton;
    private View feedbackView;
    private TextView updateTimeText;
    private TextView languageText;
    private TextView compatibilityText;
    private LoadingDialog loadingDialog;

    /**
     * 使用info的方式创建activity
     */
    public static void start(Activity context, ApkInfoBean info) {
        // Builds the intent that initViews reads back through EXTRA_APP_INFO.
        Intent intent = new Intent(context, TutuAppDetailsActivity.class);
        intent.putExtra(TutuAppDetailsActivity.EXTRA_APP_INFO, info);
        context.startActivity(intent);
        // Must come right after startActivity so the slide-in pair applies to this launch.
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private ImageView blurBackground;
    private View contentView;
    private ProgressLoadView progressLoadView;
    private DetailPresenter detailPresenter;
    private CollectPresenter collectPresenter;
    private SharePresenter sharePresenter;

    private RecyclerView screenShotList;
    private DetailAdapter screenShotAdapter;

    private ImageView imageView;
    private ImageView iconView;
    private View titleLayout;
    private View topWidgetBackground;
    private TutuScrollView scrollView;

    /**
     * Measured height of the top bar background, set in updateTitleLayout. It divides the scroll
     * offset in updateTopWidgetByScroll and stays 0 until the first layout.
     */
    private int topWidgetHeight = 0;
    /**
     * Title's resting vertical offset, lined up with the back button; scrolling subtracts from
     * this baseline.
     */
    private int titleTranslationY = 0;

    private TextView topTitle;
    private TextView categoryText;
    private RatingBar ratingBar;
    private TextView downloadCountText;
    private TextView sizeText;
    private TextView introduceText;
    private TextView introduceMoreView;
    private BlurDrawable blurDrawable;
    private LayoutInflater inflater;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_appdetails_layout;
    }

    /**
     * Read in finish to choose between no transition and the slide-out pair.
     */
    private boolean finishWithoutAnimation = false;

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscriber methods below can run
        // even when initViews finished early and bound no views.
        EventBus.getDefault().register(this);
        statusChecker = ((TutuApplication) getApp()).getMarketHelper();
        inflater = getLayoutInflater();
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng session tracking; paired with the onPause call below.
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    public void initViews() {
        // Status bar height is measured only below KitKat and otherwise stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtils.getStatusBarHeight(getBaseContext());
        }

        if (getIntent() != null) {
            appInfo = (ApkInfoBean) getIntent().getParcelableExtra(TutuAppDetailsActivity.EXTRA_APP_INFO);
        }

        // Without an entity id nothing can be loaded, so the user gets a toast and the activity
        // closes before any view field is bound.
        if (appInfo == null || StringUtils.isEmpty(appInfo.getEntityId())) {
            ToastUtil.getInstance().show(getApplicationContext(), R.string.get_appdetails_error);
            finish();
        } else {
            blurBackground = (ImageView) findViewById(R.id.app_detail_blur_background);

            backView = findViewById(R.id.app_detail_widget_back);
            backView.setOnClickListener(this);
            downloadButton = (Button) findViewById(R.id.app_detail_download_btn);

            titleLayout = findViewById(R.id.app_details_title_layout);

            findViewById(R.id.detail_all_comments_btn).setOnClickListener(this);
            findViewById(R.id.detail_share_btn).setOnClickListener(this);

            screenShotList = (RecyclerView) findViewById(R.id.app_detail_recyclerView);

            scrollView = (TutuScrollView) findViewById(R.id.app_detail_scrollview);
            scrollView.setOnScrollListener(this);
            topWidgetBackground = findViewById(R.id.app_detail_topwidget_background);
            topTitle = (TextView) findViewById(R.id.app_detail_top_widget_title);
            iconView = (ImageView) findViewById(R.id.app_detail_icon);

            categoryText = (TextView) findViewById(R.id.tutu_details_category);
            versionText = (TextView) findViewById(R.id.tutu_details_version);
            ratingBar = (RatingBar) findViewById(R.id.tutu_details_ratingbar);
            downloadCountText = (TextView) findViewById(R.id.tutu_details_downloadcount);
            sizeText = (TextView) findViewById(R.id.tutu_details_size);
            commentCountView = (DrawableCenterTextView) findViewById(R.id.tutu_details_app_comments_count);
            commentCountView.setOnClickListener(this);
            // Counts start blank and are filled by showAppInfo through formatCount.
            commentCountView.setText("");
            collectCountView = (DrawableCenterTextView) findViewById(R.id.tutu_details_app_collect_count);
            collectCountView.setText("");
            collectCountView.setOnClickListener(this);
            shareCountView = (DrawableCenterTextView) findViewById(R.id.tutu_details_app_share_count);
            shareCountView.setText("");
            shareCountView.setOnClickListener(this);

            developersText = (TextView) findViewById(R.id.app_detail_information_developers);

            updateTimeText = (TextView) findViewById(R.id.app_detail_information_update_time);
            languageText = (TextView) findViewById(R.id.app_detail_information_language);
            compatibilityText = (TextView) findViewById(R.id.app_detail_information_compatibility);
            introduceText = (TextView) findViewById(R.id.app_detail_introduce);
            introduceMoreView = (TextView) findViewById(R.id.app_detail_introduce_more);
            introduceMoreView.setOnClickListener(this);

            feedbackView = findViewById(R.id.app_detail_feed_back);
            feedbackView.setOnClickListener(this);

            commentLayout = (LinearLayout) findViewById(R.id.app_detail_comment_layout);
            commentLoadView = (ProgressLoadView) findViewById(R.id.app_detail_comment_load);
            noCommentTip = findViewById(R.id.app_detail_no_comment_tip);
            noCommentTip.setVisibility(View.GONE);
            moreCommentView = findViewById(R.id.app_detail_more_comment);
            moreCommentView.setOnClickListener(this);
            // Needs commentLayout, commentLoadView and noCommentTip bound just above, because it
            // toggles all three.
            showCommentsLoading();

            mayLikeLayout = findViewById(R.id.app_details_maylike_layout);
            mayLikeMoreView = (ImageView) findViewById(R.id.app_detail_more_maylike);
            mayLikeMoreView.setOnClickListener(this);

            otherInstallGrid = (SquareGridView) findViewById(R.id.app_detail_other_install_squareview);
            otherInstallLoadView = (ProgressLoadView) findViewById(R.id.app_detail_install_loading);
            // Called after both grid views are bound, so the recommendation area starts in the
            // loading state.
            showOtherInstallLoading();

            screenShotAdapter = new DetailAdapter(getBaseContext());

            // Horizontal strip for screenshots; the adapter is attached right after the manager.
            FullyLinearLayoutManager firstItemLinearLayoutManager = new FullyLinearLayoutManager(this);
            firstItemLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            screenShotList.setLayoutManager(firstItemLinearLayoutManager);
            screenShotList.setAdapter(screenShotAdapter);

            // One-shot listener that removes itself, so updateTitleLayout runs exactly once after
            // the first full layout, when measured sizes are real. The earlier call from
            // showAppInfo may still see zero sizes.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    updateTitleLayout();
                }
            });

            detailPresenter = new DetailPresenter(this);
            collectPresenter = new CollectPresenter(this);
            sharePresenter = new SharePresenter(this);

            // Shows the summary from the intent right away, before the network detail arrives in
            // showDetail.
            showAppInfo(appInfo);

            detailPresenter.loadDetail(appInfo.getEntityId());

            screenShotAdapter.setDetailActionListener(this);

            // Blurred copy of blurBackground drawn as the scroll view's background. The mask
            // 0x99000000 is black with alpha 0x99 (153 of 255, about 60%).
            blurDrawable = new BlurDrawable(blurBackground);
            blurDrawable.setRadius(14);
            blurDrawable.setMaskColor(0x99000000);
            scrollView.setBackground(blurDrawable);

            // The retry button can reload comments only once showDetail has supplied detailApp;
            // before that a tap does nothing.
            commentLoadView.setOnLoadFailedClickListener(new ProgressLoadView.OnLoadFailedClickListener() {

                @Override
                public void onReloadClick() {
                    if (detailApp != null) {
                        detailPresenter.loadComments(detailApp.getEntityId());
                    }
                }
            });

        }
    }

    /**
     * Null until the first non-empty text arrives; showLisaSay uses it as the marker that the stub
     * has been inflated.
     */
    private ViewStub lisaSayStub;
    private TextView lisaSayText;
    private View lisaSayLine;

    /**
     * Empty text does nothing. The first non-empty call inflates the stub and caches the inflated
     * views; later calls only reset the text, because a ViewStub can be inflated only once.
     */
    private void showLisaSay(String string) {
        if (!StringUtils.isEmpty(string)) {
            if (lisaSayStub == null) {
                lisaSayStub = (ViewStub) findViewById(R.id.app_detail_lisa_say_stub);
                lisaSayStub.inflate();

                lisaSayLine = findViewById(R.id.app_detail_lisa_say_line);
                lisaSayText = (TextView) findViewById(R.id.app_detail_lisa_say);
            }

            try {
                // Eight non-breaking-space entities indent the first line. If HTML parsing throws,
                // two ideographic spaces (U+3000) give a similar plain-text indent.
                lisaSayText.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + string));
            } catch (Exception e) {
                lisaSayText.setText("\u3000\u3000" + string);
            }

            // Stretch the side line to the height of the text once it is laid out
            lisaSayText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Removed first so the line height is adjusted once per showLisaSay call, not
                    // on every later layout pass.
                    lisaSayText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lisaSayLine.getLayoutParams();
                    layoutParams.height = lisaSayText.getMeasuredHeight();
                    lisaSayLine.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Null input skips every field update, but the download button is still refreshed from the
     * current appInfo field.
     */
    private void showAppInfo(ApkInfoBean info) {
        if (info != null) {
            appInfo = info;

            if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
                // Loads the icon through Picasso with a blur transform, resized to the intrinsic
                // size of the drawable the ImageView already holds. iconView therefore needs a
                // drawable from the layout before this call.
                Picasso.with(getApplicationContext()).load(info.getIconUrl())
                        .placeholder(R.drawable.details_default_icon)
                        .transform(new BlurTransformation(30, 0))
                        .resize(iconView.getDrawable().getIntrinsicWidth(),
                                iconView.getDrawable().getIntrinsicHeight())
                        .into(iconView);
            } else {
                iconView.setImageResource(R.drawable.app_detail_default_icon);
            }

            appInfo.setScoreCount(info.getScoreCount());

            topTitle.setText(info.getAppName());
            categoryText.setText(info.getCategoryName());
            versionText.setText(getString(R.string.version) + " "
                    + info.getFileVersion());

            // An empty score gives 0 stars; otherwise the string is parsed, so "4.5" shows four
            // and a half stars.
            ratingBar.setRating(StringUtils.isEmpty(info.getAverageScore()) ? 0
                    : Float.parseFloat(info.getAverageScore()));
            downloadCountText.setText(getString(R.string.download_count) + "  " + "("
                    + info.getDownloadCount() + ")");
            // An empty size shows the literal fallback text; otherwise StringUtils.formatSize
            // turns the raw size into readable text.
            sizeText.setText(getString(R.string.size)
                    + " "
                    + (StringUtils.isEmpty(info.getFileSize()) ? "unkown"
                    : StringUtils.formatSize(info.getFileSize())));

            shareCountView.setText(formatCount(info.getShareCount()));
            commentCountView.setText(formatCount(info.getCommentCount()));
            collectCountView.setText(formatCount(info.getFavoriteCount()));
            shareCountView.setText(formatCount(info.getShareCount()));

            // A new listener is made on every call, bound to the appInfo just stored, so after
            // showDetail taps act on the detail bean.
            downloadButton.setOnClickListener(new DownloadClickListener(getBaseContext(), statusChecker, appInfo));

            refreshCollectState();

            // Recomputes the title position and tries the blur background. From initViews
            // detailApp is still null, so the default background is used until showDetail calls
            // this again.
            updateTitleLayout();
            loadBlurBackground();
        }

        updateDownloadButton();

    }

    /**
     * Hides zero and empty counts: "0" or "" gives "", and "12" stays "12".
     */
    private String formatCount(String count) {
        if (StringUtils.isEmpty(count) || StringUtils.isEqual("0", count)) {
            return "";
        } else {
            return count;
        }
    }

    /**
     * Redraws the favorite count and icon from appInfo; onCollectResult calls it after each
     * favorite toggle.
     */
    private void refreshCollectState() {
        collectCountView.setText(formatCount(appInfo.getFavoriteCount()));

        Drawable dr = null;
        // From Android M on, the theme-aware getDrawable overload is used; older versions fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dr = getResources().getDrawable(
                    (appInfo.isFavorite()) ? R.drawable.details_app_collected_icon
                            : R.drawable.details_app_collect_icon,
                    null);
        } else {
            dr = getResources().getDrawable(
                    (appInfo.isFavorite()) ? R.drawable.details_app_collected_icon
                            : R.drawable.details_app_collect_icon);
        }
        collectCountView.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
    }

    /**
     * Puts the title to the right of the back button and centered on it vertically. For example,
     * back at (16, 50), right margin 8, size 40x40 and title height 20 give tx = 16+8+40+10 = 74
     * and ty = 50+20-10 = 60.
     */
    private void updateTitleLayout() {
        topWidgetHeight = topWidgetBackground.getMeasuredHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLayout
                .getLayoutParams();
        // Pushes the title block down by the top bar's height so the bar does not cover it.
        lp.setMargins(0, topWidgetHeight, 0, 0);

        backView.getLocationOnScreen(backLocation);
        ViewGroup.MarginLayoutParams newlp = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
        int tx = backLocation[0] + newlp.rightMargin + backView.getMeasuredWidth() + 10;

        titleTranslationY = backLocation[1] + backView.getMeasuredHeight() / 2 - topTitle.getMeasuredHeight() / 2;
        topTitle.setTranslationX(tx);
        topTitle.setTranslationY(titleTranslationY);
    }

    /**
     * The text is set only when the category name is non-empty. Introductions are read as HTML,
     * and the raw string is used if parsing throws.
     */
    void showIntroduce(String categoryName, String introduction) {
        if (!StringUtils.isEmpty(categoryName)) {
            try {
                introduceText.setText(Html.fromHtml(introduction));
            } catch (Exception e) {
                introduceText.setText(introduction);
            }
        }
    }

    /**
     * Maps scroll offset to top bar opacity, clamped to 0..1. With topWidgetHeight 200, scrollY 50
     * gives alpha 0.25 and scrollY 300 gives 1. A zero height never divides, because any positive
     * scrollY hits the >= branch.
     */
    private void updateTopWidgetByScroll(int scrollY) {
        float trans = 0.0f;
        if (scrollY <= 0) {
            trans = 0.0f;
        } else if (scrollY >= topWidgetHeight) {
            trans = 1.0f;
        } else {
            trans = (float) scrollY / topWidgetHeight;
        }

        // The title moves up one pixel per scrolled pixel from its baseline, so it scrolls with
        // the content.
        topTitle.setTranslationY(titleTranslationY - scrollY);
        topWidgetBackground.setAlpha(trans);
    }

    @Override
    public void onScrolled(int x, int y, int oX, int oY) {
        updateTopWidgetByScroll(y);
    }

    @Override
    public void finish() {
        // Drops the presenter cached under the "DetailPresenter" key so the next details screen
        // does not reuse it.
        PresenterManager.getInstance().remove("DetailPresenter");

        super.finish();

        if (finishWithoutAnimation) {
            // Called after super.finish so the chosen transition applies to this exit.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_to_right);
        }

        // Guarded because finish can run from initViews before the list is bound.
        if (screenShotList != null) {
            screenShotList.onFinishTemporaryDetach();
            screenShotList = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_detail_widget_back) {
            finish();
        } else if (v.getId() == R.id.app_detail_introduce_more) {
            FlurryAgent.logEvent("\u8be6\u60c5\u9875-\u66f4\u591a\u4ecb\u7ecd");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_36");

            // Toggles the introduction between 6 lines and an effectively unlimited 100.
            if (introduceText.getMaxLines() == 6) {
                introduceText.setMaxLines(100);
            } else {
                introduceText.setMaxLines(6);
            }
        } else if (v.getId() == R.id.app_detail_more_comment
                || v.getId() == R.id.detail_all_comments_btn
                || v.getId() == R.id.tutu_details_app_comments_count) {
            FlurryAgent.logEvent("\u8be6\u60c5\u9875-\u8bc4\u8bba");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_37");
            String bgUrl = "";
            // The comment screen gets the first screenshot URL with a "?type=blur" query as its
            // background, or "" when there are no screenshots or detail has not loaded.
            if (detailApp != null && detailApp.getScreenShots().size() > 0) {
                bgUrl = detailApp.getScreenShots().get(0) + "?type=blur";
            }
            AppWriteCommentsActivity.start(this, appInfo.getEntityId(),
                    appInfo.getFileVersion(), appInfo.getAverageScore(),
                    appInfo.getScoreCount(), bgUrl);

        } else if (v.getId() == R.id.app_detail_feed_back) {
            FlurryAgent.logEvent("\u8be6\u60c5\u9875-\u53cd\u9988");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_38");

            FeedbackDialog.create(this, appInfo.getEntityId(), this).show();

        } else if (v.getId() == R.id.app_detail_more_maylike) {
            FlurryAgent.logEvent("\u8be6\u60c5\u9875-\u731c\u4f60\u559c\u6b22");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_39");

            AppListActivity.startWithExcept(this,
                    getString(R.string.may_like), appInfo.getEntityId(),
                    appInfo.getCategoryCode(), "code_category");
        } else if (v.getId() == R.id.tutu_details_app_collect_count) {
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_40");

            // Favoriting needs a login. The action string flips on the current state ("cancel"
            // when already a favorite, "favorite" otherwise), and the server reply comes back in
            // onCollectResult.
            if (UserManager.getInstance().isLogin()) {
                FlurryAgent.logEvent("\u8be6\u60c5\u9875-"
                        + (appInfo.isFavorite() ? "\u53d6\u6d88\u6536\u85cf" : "\u6536\u85cf"));

                collectPresenter.collect(appInfo.getEntityId(),
                        (appInfo.isFavorite()) ? "cancel" : "favorite");
            } else {
                ToastUtil.getInstance().show(getApplicationContext(), R.string.please_login);
                TutuUserAccoutActivity.launch(this);
            }
        } else if (v.getId() == R.id.tutu_details_app_share_count
                || v.getId() == R.id.detail_share_btn) {
            // Only opens the channel picker; the share itself starts when that screen posts a
            // ShareEvent handled by onShareEvent.
            TutuShareActivity.start(this);
        }

    }

    /**
     * Matches the event's channel label against the localized share channel strings to pick a
     * SHARE_MEDIA; an unmatched label starts no share.
     */
    @Subscribe
    public void onShareEvent(ShareEvent event) {
        SHARE_MEDIA media = null;
        if (StringUtils.isEqual(event.channel,
                getString(R.string.share_qq))) {
            media = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEqual(event.channel,
                getString(R.string.share_wechat))) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEqual(event.channel,
                getString(R.string.share_wxcircle))) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEqual(event.channel,
                getString(R.string.share_twitter))) {
            media = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEqual(event.channel,
                getString(R.string.share_email))) {
            media = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEqual(event.channel,
                getString(R.string.share_sms))) {
            media = SHARE_MEDIA.SMS;
        }

        if (media != null) {

            ShareHelper.share(this, appInfo, media, shareListener);
        }
    }

    /**
     * Share callbacks: start shows the loading dialog, and every outcome hides it. Success also
     * reports the share with the platform's toString value.
     */
    UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            showShareLoading();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            hideShareLoading();
            ToastUtil.getInstance().show(getApplicationContext(), R.string.share_successed);
            sharePresenter.reportShare(appInfo.getEntityId(), platform.toString());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable error) {
            hideShareLoading();
            String msg = error.getMessage();
            if (msg != null) {
                // A message containing "2008" gets its own toast; any other non-null message is
                // logged and shown as a general failure.
                if (msg.contains("2008")) {
                    ToastUtil.getInstance().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    Log.d("TutuApp", msg);
                    ToastUtil.getInstance().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtil.getInstance().show(getApplicationContext(), R.string.share_failed);
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            hideShareLoading();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so the share callbacks above get called after
        // returning from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.getInstance().show(getApplicationContext(), message);
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void onLoadComplete() {
    }

    /**
     * Loads the blurred first screenshot only when the network is up and detail with screenshots
     * exists. Otherwise it sets the default as the view's background resource, not its image.
     */
    void loadBlurBackground() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) && detailApp != null
                && detailApp.getScreenShots().size() > 0) {
            String bgUrl = detailApp.getScreenShots().get(0) + "?type=blur";

            // The load is made with MemoryPolicy.NO_CACHE. The current drawable's intrinsic size is passed
            // in, as with the icon.
            Picasso.with(getApplicationContext()).load(bgUrl)
                    .placeholder(R.drawable.details_default_bg)
                    .resize(blurBackground.getDrawable().getIntrinsicWidth(),
                            blurBackground.getDrawable().getIntrinsicHeight())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurBackground, new Callback() {

                // The image view changed, so the blur drawable on the scroll view must redraw from
                // it.
                @Override
                public void onSuccess() {
                    blurDrawable.invalidateSelf();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            blurBackground.setBackgroundResource(R.drawable.details_default_bg);
        }
    }

    /**
     * detailApp is set before showAppInfo so that loadBlurBackground, called inside it, sees the
     * screenshots. Comments and recommendations are requested only after the fields are filled.
     */
    @Override
    public void showDetail(DetailAppBean detail) {
        detailApp = detail;

        updateTimeText.setText(StringUtils.isEmpty(detail.getLastUpdateDate()) ? ""
                : detail.getLastUpdateDate());
        languageText.setText(StringUtils.isEmpty(detail.getLanguage()) ? "" : detail
                .getLanguage());
        compatibilityText.setText(StringUtils.isEmpty(detail.getCapability()) ? ""
                : detail.getCapability());

        showAppInfo(detail);
        showLisaSay(detail.getIntroduction2());

        screenShotAdapter.setScreenShots(detail.getScreenShots());
        showIntroduce(detail.getCategoryName(), detail.getIntroduction());
        setDevelopers(detail.getDevelopers());

        detailPresenter.loadComments(detail.getEntityId());
        detailPresenter.loadRecommend(detail.getCategoryCode(), detail.getEntityId());
    }

    void setDevelopers(String developers) {
        developersText.setText(developers);
    }

    /**
     * Opens details for the tapped recommendation and closes this screen, so recommended pages do
     * not pile up on the back stack.
     */
    private SquareChildView.OnSquareChildViewClickListener squareChildClickListener = new SquareChildView.OnSquareChildViewClickListener() {
        @Override
        public void onClick2(ApkInfoBean bean) {
            start(TutuAppDetailsActivity.this, bean);
            finish();
        }
    };

    /**
     * Rebuilds the grid from scratch on each result. A null or empty list hides the whole "may
     * like" section instead of showing an empty grid.
     */
    @Override
    public void showOtherInstall(List<ApkInfoBean> otherInstalledApplication) {
        otherInstallGrid.removeAllViews();
        otherInstallGrid.setVisibility(View.VISIBLE);
        otherInstallLoadView.setVisibility(View.GONE);

        if (otherInstalledApplication != null
                && otherInstalledApplication.size() > 0) {
            mayLikeLayout.setVisibility(View.VISIBLE);

            // Locks on the list while iterating, so code that also locks on it cannot change it
            // during the loop.
            synchronized (otherInstalledApplication) {
                for (ApkInfoBean bean : otherInstalledApplication) {
                    SquareChildView child = SquareChildView.inflate(statusChecker,
                            inflater);
                    child.setOnSquareChildViewClickListener(squareChildClickListener);
                    child.setChild(bean);
                    child.setVisibleDownload(false);
                    otherInstallGrid.addView(child);

                }

                // After all children are added, a null label refreshes every child's label, as
                // onListRefresh does.
                otherInstallGrid.setChildLabel(null);
            }
        } else {
            mayLikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the grid (INVISIBLE keeps its space) and shows the loader with state 1; the error
     * variant below differs only by state -1.
     */
    @Override
    public void showOtherInstallLoading() {
        otherInstallGrid.setVisibility(View.INVISIBLE);
        otherInstallLoadView.setVisibility(View.VISIBLE);
        otherInstallLoadView.hideTip();
        otherInstallLoadView.setLoadState(1);
    }

    @Override
    public void showOtherInstallError(String msg) {
        otherInstallGrid.setVisibility(View.INVISIBLE);
        otherInstallLoadView.setVisibility(View.VISIBLE);
        otherInstallLoadView.hideTip();
        otherInstallLoadView.setLoadState(-1);
    }

    /**
     * Replaces all comment rows; an empty or null list shows the no-comment tip. Positions start
     * at 1, so the first comment gets index 1.
     */
    @Override
    public void showComments(int size, List<CommentBean> comments) {
        commentLayout.removeAllViews();
        commentLayout.setVisibility(View.VISIBLE);
        commentLoadView.setVisibility(View.GONE);

        if (comments != null && comments.size() > 0) {
            noCommentTip.setVisibility(View.GONE);

            int index = 0;
            for (CommentBean comment : comments) {
                index++;

                CommentView view = CommentView.inflate(inflater, comment);
                view.setCommentPosition(index);

                commentLayout.addView(view);
            }

        } else {
            noCommentTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by initViews and, presumably, each presenter reload; hides both the list and the
     * empty tip behind the loader.
     */
    @Override
    public void showCommentsLoading() {
        noCommentTip.setVisibility(View.GONE);
        commentLayout.setVisibility(View.INVISIBLE);
        commentLoadView.setVisibility(View.VISIBLE);

        commentLoadView.hideTip();
        commentLoadView.setLoadState(1);
    }

    @Override
    public void showCommentsError(String msg) {
        noCommentTip.setVisibility(View.GONE);
        commentLayout.setVisibility(View.INVISIBLE);
        commentLoadView.setVisibility(View.VISIBLE);

        commentLoadView.hideTip();
        commentLoadView.setLoadState(-1);
    }

    /**
     * Undoes initialize's EventBus registration and frees the blur drawable and the Umeng share
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (blurDrawable != null) {
            blurDrawable.release();
        }

        UMShareAPI.get(this).release();
        System.gc();
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadChanged(DownloadEvent event) {
        // Nothing is refreshed when initViews finished before binding the views.
        if (otherInstallGrid == null) {
            return;
        }
        // Grid labels are refreshed only when the grid has children. The button is always
        // refreshed once the views are bound.
        if (statusChecker != null && otherInstallGrid.getChildCount() > 0) {
            otherInstallGrid.setChildLabel((String) event.packageName);
        }

        updateDownloadButton();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        // Reloads only when the posted comment belongs to this app, so events for other apps are
        // ignored.
        if (StringUtils.isEqual(event.entityId, appInfo.getEntityId())) {
            detailPresenter.loadComments(appInfo.getEntityId());
        }
    }

    /**
     * Clears grid labels with null so each child recomputes its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListRefresh(ListRefreshEvent event) {
        if (statusChecker != null) {
            otherInstallGrid.setChildLabel(null);
        }
    }

    /**
     * Empty download URL gives a disabled error button. Otherwise the button is enabled with the
     * plain download text, and the install status code and any active task refine that text. A
     * task status missing from the switch keeps the plain download text set here.
     */
    void updateDownloadButton() {

        if (StringUtils.isEmpty(appInfo.getDownloadUrl())) {
            downloadButton.setBackgroundResource(R.drawable.detail_bottom_download_unclick_background);
            downloadButton.setClickable(false);
            downloadButton.setText(R.string.download_status_error);
        } else {
            downloadButton.setBackgroundResource(R.drawable.detail_bottom_download_selector);
            downloadButton.setClickable(true);
            downloadButton.setText(R.string.download_status_download);

            int status = statusChecker.checkStatus(appInfo.getPackageName(),
                    appInfo.getVersionCode());

            // Status 1 from the checker wins over any download task and shows the open label.
            if (status == 1) {
                downloadButton.setText(R.string.open_install);
            } else {
                // Tasks are looked up by download URL. Without a task, status 2 shows the update
                // label and anything else shows download, both followed by the formatted size.
                DownloadTask task = DownloadManager.getTask(appInfo.getDownloadUrl());
                if (task == null) {
                    if (status == 2) {
                        downloadButton.setText(getString(R.string.download_status_wait_update)
                                + " ( "
                                + StringUtils.formatSize(appInfo.getFileSize())
                                + " )");
                    } else {
                        downloadButton.setText(getString(R.string.download_status_download)
                                + " ( "
                                + StringUtils.formatSize(appInfo.getFileSize())
                                + " )");
                    }
                } else {
                    // A task the manager reports as downloadable shows the plain download label
                    // instead of its stored state.
                    if (DownloadManager.isDownloadable(task.getUrl())) {
                        downloadButton.setText(R.string.download_status_download);
                    } else {
                        // task states as reported by the download manager
                        switch (task.getStatus()) {
                            case 1:
                                downloadButton.setText(R.string.download_status_wait);
                                break;

                            case 4:
                                // Percentage from bytes: 3,000,000 of 12,000,000 gives (int)(0.25
                                // * 100) = 25, shown as "25%".
                                int p1 = (int) (((float) task
                                        .getDownloadedSize() / (float) task
                                        .getTotalSize()) * 100);
                                downloadButton.setText(getString(R.string.download_status_progressing)
                                        + " ( "
                                        + p1
                                        + "% )");
                                break;

                            case 5:
                                // A "tpk" file type shows the unzip label; other types show
                                // install.
                                if (StringUtils.isEqual(task.getFileType(), "tpk")) {
                                    downloadButton.setText(R.string.unzip);
                                } else {
                                    downloadButton.setText(R.string.install);
                                }
                                break;
                            case 6:
                                // Same percentage as above, shown after the finished-size label.
                                int p2 = (int) (((float) task
                                        .getDownloadedSize() / (float) task
                                        .getTotalSize()) * 100);
                                downloadButton.setText(getString(R.string.download_status_download)
                                        + "( "
                                        + getString(R.string.download_finied_size)
                                        + "  "
                                        + p2
                                        + "% )");
                                break;
                            case 7:
                                downloadButton.setText(R.string.retry);
                                break;
                            case 11:
                                downloadButton.setText(R.string.download_status_wait);
                                break;
                            case 12:
                                downloadButton.setText(getString(R.string.unziping));
                                break;
                            case 13:
                                // The unzip percentage comes straight from the task, not from byte
                                // counts.
                                int ziped = task.getUnzipPercent();
                                downloadButton.setText(getString(R.string.unziping)
                                        + " ( "
                                        + ziped
                                        + "% )");
                                break;
                            case 14:
                                downloadButton.setText(R.string.unzip_failed_exception);
                                break;

                            case 15:
                                downloadButton.setText(R.string.install);
                                break;

                        }
                    }
                }

            }
        }
    }

    /**
     * Opens the screenshot viewer at the tapped index with the adapter's full list.
     */
    @Override
    public void onScreenshotClick(int position) {
        FlurryAgent.logEvent("\u8be6\u60c5\u9875-\u622a\u56fe");
        MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_41");

        ScreenShotActivity.start(this, position, screenShotAdapter.getScreenShots());
    }

    @Override
    public void showShareLoading() {
        loadingDialog.setMessage(R.string.loading);
        loadingDialog.show();
    }

    @Override
    public void hideShareLoading() {
        loadingDialog.dismiss();

    }

    /**
     * Stores the server's answer ("y" or "n" and the new count) in appInfo, then redraws the icon
     * and count from it.
     */
    @Override
    public void onCollectResult(boolean isfav, String count) {
        appInfo.setFavorite(isfav ? "y" : "n");
        appInfo.setFavoriteCount(count);

        refreshCollectState();

    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.getInstance().show(getApplicationContext(), msg);
    }

    /**
     * Empty messages are dropped silently, whatever the error type.
     */
    @Override
    public void showErrorMessage(boolean isNetworkError, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.getInstance().show(getApplicationContext(), msg);
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * The presenter takes content before contact info, the reverse of this callback's order, plus
     * an empty trailing argument.
     */
    @Override
    public void submitFeedback(String contactInfo, String content) {
        sharePresenter.submitFeedback(appInfo.getEntityId(), content, contactInfo, "");
    }

    /**
     * This and the callbacks below have no behavior in this activity.
     */
    @Override
    public void onListLoaded(List<ListItemBean> list, boolean success, int size) {
    }

    @Override
    public void onItemSelected(String first, String second, String third) {
    }

    @Override
    public void onTagSelected(String tag) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onEmptyClick() {
    }
}
