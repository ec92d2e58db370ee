/*
 * Shows one special, a themed set of apps: it reads a SpecialInfoBean from the launching intent,
 * draws the header from it, then asks AppDetailPresenter for the full data, which arrives in
 * bindAppData and fills both a ViewPager of app card fragments and a horizontal icon strip. The
 * pager and the strip are kept in step: selecting a page scrolls the strip, and when the strip
 * settles on a snapped icon the pager moves to that index. The header holds collect, comment,
 * share and expand controls; expand lays the full description over a blurred screenshot, which
 * back or a tap dismisses. Sharing goes through a separate chooser screen whose choice returns as
 * an EventBus ShareEvent, acted on only while shareRequested is set.
 */
package com.torbetra.market.activity;

import app.event.bus.bean.ShareEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.ImageTransforms;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.blur.BlurTransformation;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialCardIconHelper;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.core.TutuFastBlur;
import com.torbetra.app.presenter.AppDetailPresenter;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.ui.anim.interpolator.GalleryTransformer;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.layout.GalleryLayoutManager;
import com.torbetra.app.ui.layout.GallerySnapHelper;
import com.torbetra.app.ui.special.SpecialCardFragment;
import com.torbetra.app.ui.widget.view.CardRecyclerView;
import com.torbetra.app.ui.widget.view.PointLoadingView;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.animation.ViewAnimations;
import com.torbetra.app.view2.AppDataView;
import com.torbetra.app.view2.CollectView;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the view for both presenters (AppDataView for loading the list, CollectView for saving
 * the favourite) and as the click listener for its own widgets and for the icon strip's items.
 */
public class TutuAppSpecialDetailActivity extends BaseActivity implements AppDataView, CollectView, View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Intent extra keys, written only by the startSpecialDetailActivity helpers below and read
     * back in initView.
     */
    private final static String EXTRA_SPACIAL_INFO = "extra_spacial_info";
    /**
     * The helpers store 0 for a shared-element start and 1 for a plain start; finish plays the
     * alpha_scale_out exit only for 1.
     */
    private final static String EXTRA_ENTRY_ANIM_TYPE = "extra_special_entry";
    private AppDetailPresenter specialDetailPresenter;
    /**
     * Set when this screen opens the share options, so only it handles the chosen platform.
     */
    private boolean shareRequested = false;
    private ImageView specialBackgroundView;
    private ImageView detailDescBackground;
    /**
     * Starts as the intent's bean and is then updated in place by bindAppData and
     * saveCollectSuccess; the description overlay, collect toggle and share all read this one
     * object.
     */
    private SpecialInfoBean specialInfoHelper;
    private TextView specialDescView;
    private TextView detailDescTitleView, detailDescContentView;
    private TextView specialTitleView;
    private TextView specialAppCountView;
    private TextView specialShowCountView;
    private TextView commentCountView;
    private ImageView collectView;
    private ImageView expandView;
    private View showCountLayout;
    private View detailInfoLayout;
    private View actionLayout;
    private View detailDescLayout;
    private CardRecyclerView cardIconRecyclerView;
    private PointLoadingView pointLoadingView;
    /**
     * Makes the blurred background load happen once, on the first bind that sees a non-empty
     * detail icon; the bind runs from initView and again from bindAppData, and the icon may only
     * arrive with the response.
     */
    private boolean isInitBackground;
    private CollectPresenter collectPresenter;
    private MainListAdapter cardIconAdapter;
    private ViewPager appCardViewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    private View descDetailBgAnimView;
    private int screenWidth;
    private GalleryLayoutManager galleryLayoutManager;
    private GallerySnapHelper snapHelper;
    /**
     * Collapsed line limit for the header description; initConfigure sets 3 on screens taller than
     * 2000 px and 1 otherwise, so a 2340 px tall screen shows 3 lines and a 1920 px one shows 1.
     */
    private int descMaxLines = 1;
    private int entryAnimType;
    private AppDialogManager dialogFactory;

    /**
     * Only the idle state is acted on, so the pager follows the strip once per settled scroll
     * instead of on every scrolled frame.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setCurrentSelectCard();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_special_activity_layout;
    }
            /**
     * 绑定应用详情展开
     */
    private void bindAppSpecialDetailInfo(boolean hasExpanded) {
        // The blur radius of 100 applies to the header background; the image load is run as the
        // callback of TokenChecker.refreshToken rather than directly.
        if (!isInitBackground && !StringUtils.isEmpty(specialInfoHelper.getDetailIcon())) {
            isInitBackground = true;
            BlurTransformation transformation = new BlurTransformation(100);
            TokenChecker.refreshToken(getContext(), () -> {
                ImageLoader.getInstance().loadWithTransform(specialBackgroundView, specialInfoHelper.getDetailIcon(), 0, transformation);
            });
        }
        // With hasExpanded true the limit is raised to 100 so the line count checked below can
        // exceed descMaxLines, and setLines then pins the view back to descMaxLines; for example
        // with a limit of 1 and text wrapping to 4 lines, 4 > 1 shows the expand icon and makes
        // title and text tappable.
        specialDescView.setMaxLines(hasExpanded ? 100 : descMaxLines);
        specialTitleView.setText(specialInfoHelper.getTitle());
        specialDescView.setText(specialInfoHelper.getDesc());
        specialAppCountView.setText(specialInfoHelper.getAppCount());
        specialShowCountView.setText(specialInfoHelper.getViewCount());
        commentCountView.setText(specialInfoHelper.getCommentCount());
        // A favourite value of exactly "y" shows the collected icon; any other value shows the
        // uncollected one. saveCollectSuccess repeats this rule.
        collectView.setImageResource(StringUtils.equals(specialInfoHelper.getIsFavorite(), "y") ? R.mipmap.tutu_special_collected_ic : R.mipmap.tutu_special_collect_ic);
        // The first bind, from intent data, hides the counts row and the expand icon; the bind
        // after the response fades them in.
        if (hasExpanded) {
            //内容超过最大行数需要展开
            if (specialDescView.getLineCount() > descMaxLines) {
                ViewAnimations.fadeIn(expandView);
                specialDescView.setOnClickListener(this);
                specialTitleView.setOnClickListener(this);
            }
            specialDescView.setLines(descMaxLines);
            ViewAnimations.fadeIn(showCountLayout);
        } else {
            showCountLayout.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the overlay; the blurred bitmap stays set on detailDescBackground until the next
     * showDescDetail replaces it.
     */
    private void hideDescDetail() {
        detailDescLayout.setVisibility(View.GONE);
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        AppUtils.setLightStatusBar(this,false);
        // Used as the start offset for sliding the header in from the left edge.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        specialDetailPresenter = new AppDetailPresenter(this, this);
        collectPresenter = new CollectPresenter(this, this);
        // Registration is matched by the unregister in onDestroy; onShareEvent receives events
        // only between the two.
        EventBus.getDefault().register(this);
        descMaxLines = getResources().getDisplayMetrics().heightPixels > 2000 ? 3 : 1;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing bean ends the screen with an error toast and skips the rest of initView, so no
        // views are bound in that case.
        specialInfoHelper = getIntent().getParcelableExtra(EXTRA_SPACIAL_INFO);
        entryAnimType = getIntent().getIntExtra(EXTRA_ENTRY_ANIM_TYPE, 0);
        if (specialInfoHelper == null) {
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        //增加浏览数
        TutuApiClient.getInstance().countViewSpecial(specialInfoHelper.getSpacialId(), new JsonCallback());
        MobclickAgent.onEvent(this, "tutu3_event_98");
        findViewById(R.id.tutu_special_detail_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_special_detail_widget_share).setOnClickListener(this);
        showCountLayout = findViewById(R.id.tutu_special_detail_info_widget_layout);
        specialBackgroundView = findViewById(R.id.tutu_special_detail_background_view);
        actionLayout = findViewById(R.id.tutu_special_detail_action_layout);
        commentCountView = findViewById(R.id.tutu_special_detail_widget_comment_count);
        commentCountView.setOnClickListener(this);
        collectView = findViewById(R.id.tutu_special_detail_widget_collect);
        collectView.setOnClickListener(this);
        detailInfoLayout = findViewById(R.id.tutu_special_detail_info_layout);
        specialTitleView = findViewById(R.id.tutu_special_detail_title);
        specialDescView = findViewById(R.id.tutu_special_detail_desc);
        specialAppCountView = findViewById(R.id.tutu_special_detail_app_count);
        specialShowCountView = findViewById(R.id.tutu_special_detail_show_count);
        expandView = findViewById(R.id.tutu_special_detail_info_expand);
        expandView.setOnClickListener(this);
        detailDescLayout = findViewById(R.id.tutu_special_detail_desc_layout);
        detailDescLayout.setOnClickListener(this);
        detailDescTitleView = findViewById(R.id.tutu_special_desc_title);
        detailDescContentView = findViewById(R.id.tutu_special_detail_desc_content);
        // The overlay title starts at the top; showDescDetail moves it to the header title's
        // position each time it opens.
        detailDescTitleView.setY(0);
        detailDescBackground = findViewById(R.id.tutu_special_detail_desc_background);
        descDetailBgAnimView = findViewById(R.id.tutu_special_detail_dec_background_layout);
        galleryLayoutManager = new GalleryLayoutManager();
        cardIconRecyclerView = findViewById(R.id.tutu_special_app_card_recycler_view);
        cardIconRecyclerView.addOnScrollListener(mOnScrollListener);
        cardIconRecyclerView.setLayoutManager(galleryLayoutManager);
        // The snap helper centres a card after a fling; setCurrentSelectCard waits for its
        // isSnapFinish before reading the selected position.
        snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(cardIconRecyclerView);
        cardIconRecyclerView.setNestedScrollingEnabled(false);
        cardIconAdapter = new MainListAdapter(this);
        cardIconAdapter.setOnItemClickListener(this);
        cardIconRecyclerView.setAdapter(cardIconAdapter);
        appCardViewPager = findViewById(R.id.tutu_special_app_card_viewpager);
        // The adapter starts empty; bindAppData adds one card fragment per app.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), appCardViewPager);
        int pageMargin = getResources().getDimensionPixelOffset(R.dimen.tutu_special_detail_card_margin);
        appCardViewPager.setPageMargin(pageMargin);
        // ViewPager keeps three pages on each side of the current one alive, so neighbouring cards
        // exist for GalleryTransformer to draw.
        appCardViewPager.setOffscreenPageLimit(3);
        appCardViewPager.setPageTransformer(true, new GalleryTransformer());
        appCardViewPager.setAdapter(pagerAdapter);
        appCardViewPager.addOnPageChangeListener(new CardPageChangeListener());
        pointLoadingView = findViewById(R.id.tutu_special_loading_view);
        pointLoadingView.setOnClickListener(this);
        // The header is hidden, bound from intent data, then slid in from one screen width to the
        // left.
        detailInfoLayout.setVisibility(View.INVISIBLE);
        initAppSpecialBackground();
        bindAppSpecialDetailInfo(false);
        ViewAnimations.slideInX(detailInfoLayout, -screenWidth);
        // Status 0 is also what showLoadAppProgress sets, 1 what hideLoadAppProgress sets and 2
        // what showLoadAppError sets; a tap on this view goes to onClick, which requests the data
        // again.
        pointLoadingView.setLoadingStatus(0);
        // The detail request is posted 400 ms later, and the pager stays invisible until
        // bindAppData fades it in.
        appCardViewPager.postDelayed(() -> {
            specialDetailPresenter.loadAppDetail(specialInfoHelper.getSpacialId());
        }, 400);
        appCardViewPager.setVisibility(View.INVISIBLE);
        // Removing the listener first means the overlay is set to GONE only after the first layout
        // pass; later layouts leave its visibility to showDescDetail and hideDescDetail.
        specialTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取视图完成后隐藏视图
                specialTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                detailDescLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share library receives the outcome of screens
        // it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindAppData(FragmentListNetBean listInfo) {
        // When the response carries no special info the header keeps its current values, but the
        // app list below is still bound.
        SpecialInfoBean specialInfo = listInfo.specialInfoHelper;
        if (specialInfo != null) {
            // A link or push opens the screen with the id alone; the response's title and text
            // fill the header then.
            if (!StringUtils.isEmpty(specialInfo.getTitle())) {
                this.specialInfoHelper.setTitle(specialInfo.getTitle());
                this.specialInfoHelper.setDesc(specialInfo.getDesc());
            }
            // These fields are copied without checks, so whatever the response holds, empty values
            // included, replaces the intent's values before the header is bound again.
            this.specialInfoHelper.setIsFavorite(specialInfo.getIsFavorite());
            this.specialInfoHelper.setCommentCount(listInfo.specialInfoHelper.getCommentCount());
            this.specialInfoHelper.setFavoriteCount(listInfo.specialInfoHelper.getFavoriteCount());
            this.specialInfoHelper.setAppCount(listInfo.specialInfoHelper.getAppCount());
            this.specialInfoHelper.setDetailIcon(listInfo.specialInfoHelper.getDetailIcon());
            this.specialInfoHelper.setViewCount(listInfo.specialInfoHelper.getViewCount());
            this.specialInfoHelper.setDate(listInfo.specialInfoHelper.getDate());
            bindAppSpecialDetailInfo(true);
        }
        // Each app yields one card fragment and one icon entry at the same index, so pager page n
        // and strip item n are the same app; onItemClick and onPageSelected rely on that match.
        // Every item is cast to ListAppBean.
        List<SpecialCardIconHelper> iconList = new ArrayList<>();
        for (ListItem listItem : listInfo.appBeanList) {
            ListAppBean appBean = (ListAppBean) listItem;
            SpecialCardFragment cardFragment = SpecialCardFragment.newInstance(appBean);
            pagerAdapter.addFragment(cardFragment);
            SpecialCardIconHelper cardIconHelper = new SpecialCardIconHelper();
            cardIconHelper.setAppId(appBean.getAppId());
            cardIconHelper.setIconUrl(appBean.getIconCover());
            iconList.add(cardIconHelper);
        }
        pagerAdapter.notifyDataSetChanged();
        appCardViewPager.setAdapter(pagerAdapter);
        cardIconAdapter.setAdapterData(iconList);
        cardIconAdapter.notifyDataSetChanged();
        ViewAnimations.fadeIn(actionLayout);
        ViewAnimations.fadeIn(appCardViewPager);
        ViewAnimations.fadeIn(cardIconRecyclerView);
    }


    @Override
    public void showLoadAppError(String errorMessage) {
        // Leaves the loading view in its error state; tapping it retries through onClick.
        pointLoadingView.setLoadingStatus(2);
    }

    /**
     * The list and sync callbacks of CollectView do nothing here; this screen reacts only to the
     * save callbacks further down.
     */
    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String errorMessage) {

    }

    @Override
    public void bindCollectData(CollectNetResult collectNetResult) {

    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String errorMessage) {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void showLoadAppProgress() {
        pointLoadingView.setLoadingStatus(0);
    }

    @Override
    public void hideLoadAppProgress() {
        pointLoadingView.setLoadingStatus(1);
    }


    /**
     * Returns the application context rather than the Activity; the header image token refresh and
     * the error toasts use it.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_special_loading_view) {
            specialDetailPresenter.loadAppDetail(specialInfoHelper.getSpacialId());
        } else if (v.getId() == R.id.tutu_special_detail_widget_collect) {
            if (specialInfoHelper != null) {
                // The request is the opposite of the current state: "y" sends "cancel", anything
                // else sends "favorite". The icon changes only once saveCollectSuccess reports the
                // new value.
                collectPresenter.saveCollectSpecial(AccountManager.getInstance().getUserId(), specialInfoHelper.getSpacialId(), StringUtils.equals(specialInfoHelper.getIsFavorite(), "y") ? "cancel" : "favorite");
                MobclickAgent.onEvent(this, "tutu3_event_99");
            }
        } else if (v.getId() == R.id.tutu_special_detail_widget_back) {
            // Goes through onBackPressed, so an open description overlay closes first instead of
            // the screen.
            onBackPressed();
        } else if (v.getId() == R.id.tutu_special_detail_widget_comment_count) {
            //查看评论
            TutuSpecialCommentActivity.startTutuSpecialCommentActivity(this, specialInfoHelper.getSpacialId());
            MobclickAgent.onEvent(this, "tutu3_event_100");
        } else if (v.getId() == R.id.tutu_special_detail_info_expand || v.getId() == R.id.tutu_special_detail_desc || v.getId() == R.id.tutu_special_detail_title) {
            MobclickAgent.onEvent(this, "tutu3_event_103");
            showDescDetail();
        } else if (v.getId() == R.id.tutu_special_detail_desc_layout) {
            hideDescDetail();
        } else if (v.getId() == R.id.tutu_special_detail_widget_share) {
            MobclickAgent.onEvent(this, "tutu3_event_101");
            // Set before the chooser opens so that onShareEvent acts on the choice that chooser
            // posts and ignores ShareEvents at other times.
            shareRequested = true;
            TutuShareActivity.StartShareActivity(this);
        }
    }


    private void initAppSpecialBackground() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground clears the flag, so the chooser's event has to arrive
        // before this screen resumes; backing out of the chooser without a choice leaves nothing
        // pending.
        shareRequested = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are detached and the EventBus registration from initConfigure is removed
        // here.
        specialDetailPresenter.detachView();
        collectPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemClick(View view, ViewHolder viewHolder, int position) {
        // Only icon items move the pager, and the tapped position is used directly as the page
        // index.
        if (viewHolder.getItemViewType() == R.layout.tutu_special_card_icon_item_layout) {
            appCardViewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    private class CardPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // When the strip then goes idle, setCurrentSelectCard sets the pager to the page it
            // already shows, which ViewPager does not select again, so the two listeners do not
            // bounce.
            cardIconRecyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 获取当前选择的卡片
     */
    private void setCurrentSelectCard() {
        // An idle state reached before the snap completes is ignored, so the pager moves only to
        // the card the snap finally centres.
        if (snapHelper != null && snapHelper.isSnapFinish()) {
            int currentItemPosition = galleryLayoutManager.findSelectItemPosition();
            appCardViewPager.setCurrentItem(currentItemPosition);
        }
    }

    /**
     * 启动详情
     */
    public static void startSpecialDetailActivity(Activity activity, View sharedElement, SpecialInfoBean specialInfoHelper) {
        // Without a shared element this falls back to the Activity overload, entry type 1;
        // otherwise the target layout needs a view with the transition name "specialDetails" for
        // the scene transition to pair with.
        if (sharedElement == null) {
            startSpecialDetailActivity(activity, specialInfoHelper);
        } else {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, "specialDetails");
            Intent intent = new Intent(activity, TutuAppSpecialDetailActivity.class);
            intent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 0);
            intent.putExtra(EXTRA_SPACIAL_INFO, specialInfoHelper);
            ContextCompat.startActivity(activity, intent, options.toBundle());
        }
    }


    /**
     * 启动详情
     */
    public static void startSpecialDetailActivity(Context context, SpecialInfoBean specialInfoHelper) {
        // FLAG_ACTIVITY_NEW_TASK is what Android requires when starting an Activity from a
        // non-Activity context; a plain Context cannot override the transition, so only finish's
        // exit animation applies.
        Intent intent = new Intent(context, TutuAppSpecialDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 1);
        intent.putExtra(EXTRA_SPACIAL_INFO, specialInfoHelper);
        context.startActivity(intent);
    }


    /**
     * 启动详情
     */
    public static void startSpecialDetailActivity(Activity activity, SpecialInfoBean specialInfoHelper) {
        // Sets the same flag and type 1, then plays alpha_scale_in on entry, which finish pairs
        // with alpha_scale_out on exit.
        Intent intent = new Intent(activity, TutuAppSpecialDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 1);
        intent.putExtra(EXTRA_SPACIAL_INFO, specialInfoHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_scale_in, 0);
    }


    /**
     * 显示详细信息
     */
    private void showDescDetail() {
        // The current screen is captured and blurred with radius 40 as the overlay backdrop; if
        // capture returns null the previous backdrop stays.
        Bitmap bitmap = ImageTransforms.captureScreen(this);
        if (bitmap != null) {
            bitmap = TutuFastBlur.blur(bitmap, 40);
            detailDescBackground.setImageBitmap(bitmap);
        }
        detailDescTitleView.setText(specialInfoHelper.getTitle());
        detailDescContentView.setText(specialInfoHelper.getDesc());
        // Content translation is reset before reuse, then both texts are placed at the header
        // title's window y; with the title at y 600 the overlay title gets Y 600 and the content
        // is translated down by 600.
        detailDescContentView.setTranslationY(0);
        int[] location = new int[2];
        specialTitleView.getLocationInWindow(location);
        detailDescTitleView.setY(location[1]);
        detailDescContentView.setTranslationY(location[1]);
        detailDescLayout.setVisibility(View.VISIBLE);
        ViewAnimations.fadeInDuration(descDetailBgAnimView, 200);
    }

    @Override
    public void onBackPressed() {
        // An open overlay consumes back and closes; only a closed one lets the screen finish.
        if (detailDescLayout.getVisibility() == View.VISIBLE) {
            hideDescDetail();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only a plain start, type 1, gets the custom exit; a shared-element start keeps the scene
        // transition's own return.
        if(entryAnimType == 1){
            overridePendingTransition(0, R.anim.alpha_scale_out);
        }
        System.gc();
    }

    @Override
    public void saveCollectProgress() {
        // The dialog stays up while the save runs; both the error and success callbacks below
        // dismiss it.
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void saveCollectError(String errorMessage) {
        dialogFactory.dismissLoadingDialog();
        ToastUtil.getInstance().showToast(getContext(), errorMessage);
    }

    @Override
    public void saveCollectSuccess(String favorite) {
        dialogFactory.dismissLoadingDialog();
        // Storing the returned value means the next tap on collect requests the opposite action.
        specialInfoHelper.setIsFavorite(favorite);
        collectView.setImageResource(StringUtils.equals(specialInfoHelper.getIsFavorite(), "y") ? R.mipmap.tutu_special_collected_ic : R.mipmap.tutu_special_collect_ic);
    }


    /**
     * share
     */

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            dialogFactory.showLoadingDialog(null, false);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dialogFactory.dismissLoadingDialog();
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_successed);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dialogFactory.dismissLoadingDialog();
            // A null message gives the generic failure text; a message containing "2008" shows
            // share_app_non_existing, any other shows share_failed.
            String errorMessage = throwable.getMessage();
            if (errorMessage != null) {
                if (errorMessage.contains("2008")) {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dialogFactory.dismissLoadingDialog();
        }
    };

    @Subscribe
    public void onShareEvent(ShareEvent shareEvent) {
        if (!shareRequested) {
            return;
        }
        // Cleared before the platform is matched, so one chooser visit shares at most once, even
        // when no platform matches.
        shareRequested = false;
        SHARE_MEDIA mShareMedia = null;
        // The platform is matched against localized string resources, so the chooser must post the
        // same resource text; an unmatched value leaves mShareMedia null and nothing is shared.
        if (StringUtils.equals(shareEvent.platform, getString(R.string.share_qq))) {
            mShareMedia = SHARE_MEDIA.QQ;
        } else if (StringUtils.equals(shareEvent.platform, getString(R.string.share_wechat))) {
            mShareMedia = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.equals(shareEvent.platform, getString(R.string.share_wxcircle))) {
            mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.equals(shareEvent.platform, getString(R.string.share_twitter))) {
            mShareMedia = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.equals(shareEvent.platform, getString(R.string.share_email))) {
            mShareMedia = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.equals(shareEvent.platform, getString(R.string.share_sms))) {
            mShareMedia = SHARE_MEDIA.SMS;
        }
        if (mShareMedia != null) {
            ShareHelper.shareSpecial(this,specialInfoHelper,mShareMedia,umShareListener);
        }
    }
}
