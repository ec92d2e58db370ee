/*
 * Drives a list screen of apps or games. It combines a pull-to-refresh list with load-more paging,
 * a banner carousel, a header list of editor picks and featured rows, and a category strip that
 * expands into a flow menu. Presenters call back into bindData with either the category list or a
 * page of rows; bindData fills the adapters, inserts list ads on the first page and marks the end
 * of paging. Pull, retry, load-more and category taps all go through requestList, whose action
 * code (1, 0 or 2) is passed to the presenter. Subclasses must set currentFragmentTag,
 * currentTableTag and currentTag before initView runs, because the ads, the header adapter and the
 * requests read them.
 */
package com.torbetra.app.ui.main.gs;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.JsonParser;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.pulllist.widget.PtrHandlerUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.seldato.droid.tutu.R;
import com.google.android.material.appbar.AppBarLayout;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.CarouselAdBean;
import com.torbetra.app.common.bean.ClassifyItemHelper;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.common.bean.EditorPicksHelper;
import com.torbetra.app.common.bean.HomeInsertHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.common.bean.advert.ListAppAdHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.presenter.CategoryPresenter;
import com.torbetra.app.presenter.LikeListPresenter;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.ui.adapter.advert.CarouseAdAdapter;
import com.torbetra.app.ui.adapter.decoration.SimpleDividerItemDecoration;
import com.torbetra.app.ui.adapter.flow.FlowRecylerViewAdapter;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.adapter.newadapter.GSHeaderAdapter;
import com.torbetra.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.layoutmanager.FlowLayoutManager;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.ViewHolder2;
import com.torbetra.banner.adapter.MultiLoopPagerAdapter;
import com.torbetra.banner.view.TutuBannerViewPager;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuAppSpecialDetailActivity;
import com.torbetra.market.activity.TutuForumThreadActivity;
import com.torbetra.market.activity.TutuListAppActivity;
import com.torbetra.market.activity.TutuWebActivity;
import com.torbetra.market.download.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base that subclasses configure through the protected tag fields. It acts as the
 * presenters' view, the pull handler, the retry and load-more listener, the click listener for
 * list rows, banner pages and menu buttons, and the app bar offset listener.
 */
public abstract class BaseGSListFragment extends BaseFragment implements PtrHandler, TutuLoadingView.RetryListener,
        FragmentListView, WelvelorLoadMoreWrapper.OnLoadMoreListener,
        MultiItemTypeAdapter.OnItemClickListener,
        MultiLoopPagerAdapter.OnItemClickListener, View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener {
    public final static String EXTRA_FRAGMENT_TYPE = "sf_type";
    public final static String EXTRA_TABLE_TYPE = "table_type";
    public final static String FRAGMENT_TAG_SOFT = "app_list";
    /**
     * Of these constants only FRAGMENT_TAG_GAME is compared here: when currentFragmentTag equals
     * it, the ad placements use the game ids, otherwise the app ids.
     */
    public final static String FRAGMENT_TAG_GAME = "game_list";
    public final static String FRAGMENT_TABLE_SELECT = "select";
    public final static String FRAGMENT_TABLE_NEW = "new";
    public final static String FRAGMENT_TABLE_FORYOU = "foryou";
    int height = 0;
    int zkHeight = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView classifyTab;
    protected TutuLoadingView loadingView;
    /**
     * Set by subclasses. currentFragmentTag selects game or app ad ids and is passed to the header
     * adapter and to requests; currentTableTag goes only to the general list request.
     */
    protected String currentFragmentTag;
    protected String currentTableTag;
    protected AppInstallManager mTutuModel;
    /**
     * Wraps recyclerViewAdapter and supplies the header count that onItemClick subtracts before
     * indexing the adapter list.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    protected CarouseAdAdapter<LoopItem> carouseAdAdapter;
    protected TutuBannerViewPager bannerViewPager;
    protected PtrHTFrameLayout mainLayout;
    protected View tutuGsBlack;
    protected CategoryPresenter gsClassifyListPresenter;
    protected LikeListPresenter gsFragmentListPresenter;
    /**
     * Compared with "game" in requestList to choose the analytics section, and passed when loading
     * categories. It must be non-null before any request, or the equals call throws.
     */
    protected String currentTag;
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    /**
     * Holds the page rows plus any ad helpers inserted by addAdvert; positions in onItemClick
     * index into its list once the headers are subtracted.
     */
    protected MainListAdapter recyclerViewAdapter;
    /**
     * Category strip adapter. Its position 0 is a synthetic first entry, so its positions run one
     * ahead of the indexes of classifyList.
     */
    protected FlowRecylerViewAdapter flowRecylerViewAdapter;
    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;
    protected LinearLayoutManager layoutManager;
    /**
     * The three list-ad slots that addAdvert inserts at indexes 3, 9 and 15. All three stay null
     * while the stored isVip flag is true.
     */
    protected ListAppAdHelper firstAdHelper;
    protected ListAppAdHelper tutuCarouselAdHelper;
    protected ListAppAdHelper thirdAdHelper;
    protected ImageView flowMenu;
    protected ImageView flowMenuClose;
    protected FlowLayoutManager flowLayoutManager;
    private CoordinatorLayout layout;
    private AppBarLayout barLayout;
    private GSHeaderAdapter gsHeaderAdapter;
    private TextView mTitleTextView;
    private TextView mLastUpdateTextView;
    private View mProgressBar;
    private View mRotateView;
    private View loadMore;
    private RecyclerView rvGsList;
    private boolean isRefresh = false;
    private boolean isPull = false;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private boolean canRefresh = true;
    float downY = 0;
    /**
     * Selected category tab. 0 is the synthetic first tab built in bindData; any value n above 0
     * maps to classifyList entry n - 1.
     */
    protected int categoryPosition = 0;
    /**
     * Categories from the last category bind, in server order. It stays empty until one arrives,
     * which is why refresh and retry request categories again while it is empty.
     */
    protected ArrayList classifyList = new ArrayList();
    protected String TAG = "BaseGSListFragment";
    /**
     * True until the first bindData call of either kind, which then starts the one-time hot-mod
     * and cost-free header requests.
     */
    private Boolean isFirst = true;
    /**
     * Collects the header API requests so that onDestroy can clear the pending ones.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private int mPaddingTop;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_gs_list_layout;
    }

    /**
     * Builds two linear 150 ms rotations about the view centre, one from 0 to -180 and one back.
     * Each keeps its end angle after finishing because fillAfter is set.
     */
    private void buildAnimation() {
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(150);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(150);
        mReverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Uses setOnScrollListener, whose single listener slot is separate from the listeners added
     * with addOnScrollListener, so the scroll listener added in initHeaderView stays active
     * alongside this one.
     */
    private void initLoadMore() {

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolledDown = false;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // True only when scrolling has stopped and the last adapter position is fully
                // visible, that is, when the list rests at its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    if (scrolledDown) {
                        Log.e("TAG", "onScrollStateChanged: ");
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Ends the pull layout's refresh state; setLoadingStatus calls it for both the retry state and
     * the content state.
     */
    private void reset() {
        mainLayout.refreshComplete();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        buildAnimation();

        // Created only once, so a repeated initView keeps the same container and its tracked
        // requests.
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        gsClassifyListPresenter = new CategoryPresenter(this);
        gsFragmentListPresenter = new LikeListPresenter(this,getActivity());
        // The install manager comes from the application object, so the activity's application
        // must be that application class or the cast throws.
        mTutuModel = ((TutuApplication) getActivity().getApplication()).getTutuModel();

        layout = (CoordinatorLayout) findViewById(R.id.tutu_flow);


        barLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        barLayout.addOnOffsetChangedListener(this);


        mainLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_layout);
        // Adds the status bar height plus 55 dp to the pull layout's existing top padding;
        // mPaddingTop keeps the resulting value.
        mainLayout.setPadding(mainLayout.getPaddingLeft(), mainLayout.getPaddingTop()
                + ActivityUtils.getStatusBarHeight(getContext()) + UIUtil
                .dip2px(getContext(), 55), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
        mPaddingTop = mainLayout.getPaddingTop();
        mainLayout.setPtrHandler(this);
        mainLayout.disableWhenHorizontalMove(true);
        mainLayout.setLoadMoreEnable(false);
        mTitleTextView = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateTextView = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);

        mLastUpdateTextView.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        mRotateView = findViewById(R.id.ptr_classic_header_rotate_view);
        loadMore = findViewById(R.id.tutu_rank_load_more);


        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);
        recyclerView.setHasFixedSize(true);
        tutuGsBlack = findViewById(R.id.tutu_gs_list_black);
        tutuGsBlack.setOnClickListener(this);
        // Horizontal manager for the collapsed category strip. openMenu swaps in
        // flowLayoutManager, and closeMenu and the category bind put this one back.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        flowLayoutManager = new FlowLayoutManager(true);


        // Order matters: the ad helpers exist before any page can be bound, the list has a layout
        // manager before its adapter is set, and mTitleTextView is found above before
        // setLoadingStatus(2) writes its text.
        initAdPosition();
        setRecyclerViewLayoutManager();
        initAdapter();
        initHeaderView();
        initLoadMore();
        setLoadingStatus(2);
    }


    protected void initAdapter() {

        recyclerViewAdapter = new MainListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        // Adapter chain: MainListAdapter inside HeaderAndFooterWrapper inside
        // WelvelorLoadMoreWrapper. The RecyclerView holds the outermost one, so notifications go
        // through mLoadMoreWrapper.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        // Load-more starts in the normal state and reports to onLoadMoreRequested, which asks for
        // the next page with action 2.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    protected void initHeaderView() {

        bannerViewPager = (TutuBannerViewPager) findViewById(R.id.tutu_main_home_ad_layout);
        rvGsList = (RecyclerView) findViewById(R.id.rv_gs_list);

        LinearLayoutManager gsLayoutManager = new LinearLayoutManager(getContext());
        rvGsList.setLayoutManager(gsLayoutManager);
        // The header adapter receives currentFragmentTag at construction, so the tag must already
        // be set when initView runs.
        gsHeaderAdapter = new GSHeaderAdapter(this.getActivity(), currentFragmentTag);
        rvGsList.setAdapter(gsHeaderAdapter);
        rvGsList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));


        flowMenu = (ImageView) findViewById(R.id.tutu_flow_menu);
        flowMenuClose = (ImageView) findViewById(R.id.tutu_flow_menu_close);
        flowMenu.setOnClickListener(this);
        flowMenuClose.setOnClickListener(this);

        classifyTab = (RecyclerView) findViewById(R.id.tutu_flow_layout);

        flowRecylerViewAdapter = new FlowRecylerViewAdapter(getContext());
        // A category tap reloads the list for that category with action 0, marks only the tapped
        // entry as selected, then collapses the menu. For example, position 0 loads the general
        // list and position 3 loads classifyList entry 2.
        flowRecylerViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // position is the index of the tapped category
                categoryPosition = position;

                // categoryPosition is assigned first because requestList reads it to choose both
                // the request and the analytics event.
                requestList(0);
                for (int i = 0; i < flowRecylerViewAdapter.getAdapterList().size(); i++) {
                    ((ClassifyItemHelper) flowRecylerViewAdapter.getAdapterList().get(i)).setSelected(
                            i == position);
                    flowRecylerViewAdapter.notifyDataSetChanged();
                }
                closeMenu();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        classifyTab.setAdapter(flowRecylerViewAdapter);
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);
        // Banner page clicks come back to onLoopPagerItemClick.
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView gsRecyclerView, int dx, int dy) {
                super.onScrolled(gsRecyclerView, dx, dy);


                LinearLayoutManager layoutManager = (LinearLayoutManager) gsRecyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                Log.e("TAG1212121", "onScrollChange: " + firstVisiblePosition + "===" + bannerViewPager.getHeight());

                if (dy > bannerViewPager.getHeight()) {
                    Log.e("TAG1212121", "onScrollChange: ");
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

        });
    }

    /**
     * The local variable shadows the field: the main list gets its own vertical manager, and the
     * field keeps the horizontal manager for the category strip.
     */
    protected void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Notifies the outermost wrapper, the adapter the RecyclerView actually holds, so headers and
     * footer are rebound with the rows.
     */
    protected void notifyDataAdapter() {
        if (mLoadMoreWrapper != null)
            mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * Does nothing when the stored isVip flag is true (the default is false); in that case the
     * helpers stay null and addAdvert inserts nothing. Otherwise each helper is built once, with
     * game or app placement ids chosen by currentFragmentTag, and load() runs on every call, so
     * refresh and retry reload all three.
     */
    protected void initAdPosition() {
        boolean isVip = SystemShared.getValue(getContext(), "isVip", false);
        if (!isVip) {
            if (firstAdHelper == null) {
                String zoneId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag)
                        ? "YOUR_GAME_ZONE_ID_1" : "YOUR_APP_ZONE_ID_1";
                String unitId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag)
                        ? "YOUR_GAME_UNIT_ID_1" : "YOUR_APP_UNIT_ID_1";
                firstAdHelper = new ListAppAdHelper(getActivity(), zoneId, unitId);
            }
            firstAdHelper.load();

            if (tutuCarouselAdHelper == null) {
                String zoneId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag)
                        ? "YOUR_GAME_ZONE_ID_2" : "YOUR_APP_ZONE_ID_2";
                String unitId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag)
                        ? "YOUR_GAME_UNIT_ID_2" : "YOUR_APP_UNIT_ID_2";
                tutuCarouselAdHelper = new ListAppAdHelper(getActivity(), zoneId, unitId);
            }
            tutuCarouselAdHelper.load();


            if (thirdAdHelper == null) {
                String zoneId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag)
                        ? "YOUR_GAME_ZONE_ID_3" : "YOUR_APP_ZONE_ID_3";
                String unitId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag)
                        ? "YOUR_GAME_UNIT_ID_3" : "YOUR_APP_UNIT_ID_3";
                thirdAdHelper = new ListAppAdHelper(getActivity(), zoneId, unitId);
            }
            thirdAdHelper.load();
        }
    }

    /**
     * Inserts the ad helpers at indexes 3, 9 and 15, each only if the list is long enough at that
     * moment; each index counts the earlier inserts. For example, 10 apps get an ad at 3 (size 11)
     * and another at 9 (size 12), then the method stops before 15. The size checks keep each
     * add(index) within the list, and a null helper is skipped while the later checks still run.
     */
    void addAdvert(List<ListItem> appList) {
        if (appList.size() < 3)
            return;

        if (firstAdHelper != null) {
            appList.add(3, firstAdHelper);
        }
        if (appList.size() < 9)
            return;

        if (tutuCarouselAdHelper != null) {
            appList.add(9, tutuCarouselAdHelper);
        }
        if (appList.size() < 15)
            return;
        if (thirdAdHelper != null) {
            appList.add(15, thirdAdHelper);
        }

    }


    @Override
    public void showProgress() {

        setLoadingStatus(0);
    }


    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
        setLoadingStatus(1);
    }

    /**
     * When rows are already shown, the failure goes to the load-more footer and the list stays
     * visible; when there are none, the full retry view replaces the list.
     */
    @Override
    public void showLoadListError(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
        if (recyclerViewAdapter.getItemCount() > 0)
            mLoadMoreWrapper.setLoadMoreStatusFailed();
        else
            setLoadingStatus(1);
    }

    /**
     * Tells the two result kinds apart by the type of the first appBeanList entry: a category list
     * fills classifyList and the strip, and anything else is handled as a page of rows. Editor
     * picks and the one-time header requests are handled after either branch.
     */
    @Override
    public void bindData(FragmentListNetBean result) {

        if (result.appBeanList != null && result.appBeanList.size() > 0
                && (result.appBeanList.get(0) instanceof ClassifyItemHelper)) {
            // The strip is rebuilt with a synthetic first entry ahead of the server categories; it
            // is named by the first tutu_soft_channel string and pre-selected. This one-slot shift
            // is why requestList reads classifyList at categoryPosition - 1.
            classifyList.clear();
            classifyList.addAll(result.appBeanList);
            flowRecylerViewAdapter.removeAllData();
            ClassifyItemHelper item = new ClassifyItemHelper();
            item.setClassifyName(getResources().getStringArray(R.array.tutu_soft_channel)[0]);
            item.setSelected(true);
            flowRecylerViewAdapter.addAdapterData(item);
            flowRecylerViewAdapter.addAdapterData(result.appBeanList);
            // Once categories arrive, the strip is shown in its collapsed horizontal form.
            classifyTab.setLayoutManager(layoutManager);


        } else {
            // Page 1 replaces the list: rows are cleared and the view scrolls to the top. Old
            // banners are dropped only when a non-empty carousel list came with the page, so a
            // page without one keeps the current banners.
            if (result.currentPage == 1) {
                if (recyclerViewAdapter.getItemCount() > 0) {
                    if (carouseAdAdapter != null && carouseAdAdapter.getAdapterList().size()
                            > 0 && result.carouselAdBeanList != null && result.carouselAdBeanList.size() > 0)
                        carouseAdAdapter.removeAllData();
                    recyclerViewAdapter.removeAllData();
                }
                recyclerView.scrollToPosition(0);
            }


            // List ads are inserted only on page 1 and only when carousel ads also came back. They
            // go into appBeanList before it is added, so from then on they sit among the rows.
            if (carouseAdAdapter != null && result.carouselAdBeanList != null && result.carouselAdBeanList.size() > 0) {
                carouseAdAdapter.setAdList(result.carouselAdBeanList);
                if (result.currentPage == 1)
                    addAdvert(result.appBeanList);
            }


            if (result.appBeanList.size() > 0)
                recyclerViewAdapter.addAdapterData(result.appBeanList);


            // The footer is reset to normal, then switched to empty once the adapter list holds at
            // least dataCount entries. For example, after two pages of 20 rows with dataCount 40,
            // paging ends.
            mLoadMoreWrapper.setLoadMoreStatusNormal();
            if (recyclerViewAdapter.getAdapterList().size() >= result.dataCount)
                mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // Each editor pick gets the activity before the header adapter receives the list.
        if (result.editorPickerList != null && result.editorPickerList.size() > 0) {
            for (ListItem item : result.editorPickerList) {
                ((EditorPicksHelper) item).setActivity(getActivity());
            }
            gsHeaderAdapter.setEditorPickerList(result.editorPickerList);

        }


        // Runs once per fragment, on the first bind of either kind. It sends two header requests
        // tracked by compositeDisposable, and each fills its header row only on response code 1
        // with a JSON body.
        if (isFirst) {
            TutuApiClient.getInstance()
                    .getHotModList(0, 4, currentFragmentTag, compositeDisposable, new JsonCallback() {
                        @Override
                        public void onResponse(int code, JSONObject json, String msg) {
                            if (code == 1 && json != null) {


                                HomeInsertHelper helper = JsonParser
                                        .fromJson(json.toString(), HomeInsertHelper.class);
                                // The parsed helper gets the activity and a title string resource
                                // before it is handed to the header adapter.
                                helper.setActivity(getActivity());
                                helper.setType(R.string.hot_mod_game);
                                gsHeaderAdapter.setHotModList(helper);
                            }

                        }
                    });


            TutuApiClient.getInstance()
                    .getCostFreeList(0, 4, currentFragmentTag, compositeDisposable, new JsonCallback() {
                        @Override
                        public void onResponse(int code, JSONObject json, String msg) {
                            if (code == 1 && json != null) {


                                HomeInsertHelper helper = JsonParser
                                        .fromJson(json.toString(), HomeInsertHelper.class);
                                helper.setActivity(getActivity());
                                helper.setType(R.string.free_game);
                                gsHeaderAdapter.setCostFree(helper);
                            }

                        }
                    });
            // Cleared as soon as the requests are sent rather than when they answer, so later
            // binds never send them again.
            isFirst = false;
        }
    }

    /**
     * Pull-to-refresh reloads the ads, fetches categories if none have arrived yet, then requests
     * the current category's list with action 1.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        initAdPosition();
        if (classifyList.size() == 0)
            gsClassifyListPresenter.loadCategory(currentTag, 0);

        requestList(1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrHandlerUtils.canPullDown(frame, content, header);
    }

    @Override
    public void onLoadMoreRequested() {
        requestList(2);
    }

    /**
     * Same steps as a refresh, but with action 0; it runs from the retry view.
     */
    @Override
    public void onRetry(Object object) {

        initAdPosition();
        if (classifyList.size() == 0)
            gsClassifyListPresenter.loadCategory(currentTag, 0);

        requestList(0);
    }

    /**
     * refreshAction arrives as 0 from retry and category taps, 1 from pull and 2 from load-more,
     * and is passed to the presenter unchanged. An analytics event named from the section and the
     * one-based tab number is sent first. Game covers tabs 0 to 7 and app covers tabs 0 to 19, so
     * game position 2 sends the _CategoryTab3 event, and positions outside those ranges send none.
     */
    protected void requestList(int refreshAction) {
        String value = null;
        String type = null;
        if (currentTag.equals("game")) {
            type = "TutuApp_Android_Game";
            switch (categoryPosition) {
                case 0:
                    value = type + "_CategoryTab1";
                    break;
                case 1:
                    value = type + "_CategoryTab2";
                    break;
                case 2:
                    value = type + "_CategoryTab3";
                    break;
                case 3:
                    value = type + "_CategoryTab4";
                    break;
                case 4:
                    value = type + "_CategoryTab5";
                    break;
                case 5:
                    value = type + "_CategoryTab6";
                    break;
                case 6:
                    value = type + "_CategoryTab7";
                    break;
                case 7:
                    value = type + "_CategoryTab8";
                    break;
            }


        } else {
            type = "TutuApp_Android_App";
            switch (categoryPosition) {
                case 0:
                    value = type + "_CategoryTab1";
                    break;
                case 1:
                    value = type + "_CategoryTab2";
                    break;
                case 2:
                    value = type + "_CategoryTab3";
                    break;
                case 3:
                    value = type + "_CategoryTab4";
                    break;
                case 4:
                    value = type + "_CategoryTab5";
                    break;
                case 5:
                    value = type + "_CategoryTab6";
                    break;
                case 6:
                    value = type + "_CategoryTab7";
                    break;
                case 7:
                    value = type + "_CategoryTab8";
                    break;
                case 8:
                    value = type + "_CategoryTab9";
                    break;
                case 9:
                    value = type + "_CategoryTab10";
                    break;
                case 10:
                    value = type + "_CategoryTab11";
                    break;
                case 11:
                    value = type + "_CategoryTab12";
                    break;
                case 12:
                    value = type + "_CategoryTab13";
                    break;
                case 13:
                    value = type + "_CategoryTab14";
                    break;
                case 14:
                    value = type + "_CategoryTab15";
                    break;
                case 15:
                    value = type + "_CategoryTab16";
                    break;
                case 16:
                    value = type + "_CategoryTab17";
                    break;
                case 17:
                    value = type + "_CategoryTab18";
                    break;
                case 18:
                    value = type + "_CategoryTab19";
                    break;
                case 19:
                    value = type + "_CategoryTab20";
                    break;
            }


        }
        if (value != null)
            MobclickAgent.onEvent(getContext(), value);
        // Tab 0 loads the general list for the fragment and table tags; any other tab loads the
        // paged list for classifyList entry categoryPosition - 1, with the code_category type.
        if (categoryPosition == 0) {
            gsFragmentListPresenter.loadLikeList(refreshAction, currentFragmentTag, currentTableTag);


        } else {
            ClassifyItemHelper item = (ClassifyItemHelper) classifyList.get(categoryPosition - 1);
            if (item != null) {
                gsFragmentListPresenter.loadLikeListPage(refreshAction, item.getClassifyId(), "code_category", "", "y");
            }
        }
    }

    /**
     * Drops pending header requests, releases the list presenter and destroys each ad helper that
     * was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null)
            compositeDisposable.clear();
        if (gsFragmentListPresenter != null)
            gsFragmentListPresenter.release();
        if (firstAdHelper != null)
            firstAdHelper.onDestroy();
        if (tutuCarouselAdHelper != null)
            tutuCarouselAdHelper.onDestroy();
        if (thirdAdHelper != null)
            thirdAdHelper.onDestroy();
    }


    /**
     * The wrapper's header rows come before the adapter's items, so the position is shifted back
     * by the header count and clamped at 0; with one header, a tap at position 3 reads item 2. The
     * row's view type, which is its layout resource id, decides which item class to cast to and
     * which screen to open, and the row's icon view is passed along.
     */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (carouseAdAdapterWrapper != null)
            position = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout ||
                holder.getItemViewType() == R.layout.tutu_ranking_app_list_layout) {
            ListItem item = recyclerViewAdapter.getAdapterList().get(position);
            if (item instanceof ListAppBean) {
                ListAppBean mainBean = (ListAppBean) item;
                TutuAppDetailActivity
                        .startAppDetailActivity(getActivity(),
                                holder.getView(R.id.tutu_app_list_item_icon), mainBean);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_manager_history_item_layout) {
            DownloadHistoryHelper mainBean = (DownloadHistoryHelper) recyclerViewAdapter.getAdapterList()
                    .get(position);
            TutuAppDetailActivity
                    .startAppDetailActivity(getActivity(),
                            holder.getView(R.id.tutu_manager_history_item_icon), mainBean);
        } else if (holder.getItemViewType() == R.layout.tutu_downloading_item_layout) {
            DownloadInfo mainBean = (DownloadInfo) recyclerViewAdapter.getAdapterList()
                    .get(position);
            mainBean.setActivity(getActivity());
            TutuAppDetailActivity
                    .startAppDetailActivity(getActivity(),
                            holder.getView(R.id.tutu_downloading_item_icon), mainBean);
        } else if (holder.getItemViewType() == R.layout.tutu_special_item_layout) {
            SpecialInfoHelper helper = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList()
                    .get(position);

            TutuAppSpecialDetailActivity
                    .startSpecialDetailActivity(getActivity(),
                            holder.getView(R.id.tutu_spacial_item_icon), helper);
        } else if (holder.getItemViewType() == R.layout.tutu_manager_update_item_layout) {
            ListUpdateHelper mainBean = (ListUpdateHelper) recyclerViewAdapter.getAdapterList()
                    .get(position);
            TutuAppDetailActivity
                    .startAppDetailActivity(getActivity(),
                            holder.getView(R.id.tutu_manager_update_item_icon), mainBean);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows take their data from the holder's tag rather than from the adapter
            // list.
            ClassifyItemHelper listCategoryHelper = (ClassifyItemHelper) holder
                    .getTag();
            TutuListAppActivity
                    .startAppListActivity(getActivity(), listCategoryHelper.getClassifyName(),
                            listCategoryHelper.getClassifyId(), "code_category");

        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostItem postItem = (ForumPostItem) recyclerViewAdapter.getAdapterList()
                    .get(position);

            TutuForumThreadActivity
                    .StartTutuForumThreadActivity(getActivity(), postItem.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }


    /**
     * Status 0 shows the full-screen loader and hides the list. Status 1 shows the retry view,
     * hides the list and ends any refresh. Status 2 shows the list, sets the header title to the
     * refresh-complete text and ends the refresh 150 ms later on the calling thread's looper. Any
     * other value does nothing.
     */
    protected void setLoadingStatus(int status) {
        switch (status) {
            case 0:
                loadingView.showLoading();
                recyclerView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.showRetry();
                canRefresh = true;
                recyclerView.setVisibility(View.GONE);
                reset();
                break;
            case 2:
                mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
                loadingView.hide();
                canRefresh = true;
                recyclerView.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                }, 150);
                break;
        }
    }

    protected String getCurrentTableTag() {
        return currentTableTag;
    }

    protected String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    @Override
    public void onLoopPagerItemClick(View view, int position, ViewHolder2 vh) {
        // Only items of type 1 are treated as carousel ads. The click is counted on the server,
        // then the advert type picks the target: app detail by advert id, special detail built
        // from the ad, or a link. A link opens in the in-app web screen when its URL type is
        // inner_url and through AppUtils.openUrl otherwise; an empty link only shows a failure
        // toast.
        if (carouseAdAdapter != null && carouseAdAdapter.getItem(position) != null && carouseAdAdapter.getItem(position).getItemType() == 1) {
            CarouselAdBean adBean = (CarouselAdBean) carouseAdAdapter.getItem(position);
            TutuApiClient.getInstance().countBannerClick(adBean.getAdvertId(), adBean.getBannerId
                    (), new JsonCallback());
            if (StringUtils.isEqual("app", adBean.getAdvertType()))
                TutuAppDetailActivity.startAppDetailActivity(getActivity(),
                        adBean.getAdvertId());
            else if (StringUtils.isEqual("special", adBean.getAdvertType()))
                TutuAppSpecialDetailActivity
                        .startSpecialDetailActivity(getActivity(),
                                SpecialInfoBean.createHelper(adBean));
            else if (StringUtils.isEqual("url", adBean.getAdvertType())) {
                if (StringUtils.isEmpty(adBean.getAdvertLinkUrl()))
                    ToastUtil.getInstance().showResToast(getContext(), R.string.carouse_ad_click_failed);
                else {
                    if (StringUtils.isEqual(adBean.getAdUrlType(),
                            "inner_url")) {
                        TutuWebActivity.startTutuWebActivity(getActivity(),
                                adBean.getAdvertLinkUrl());
                    } else
                        AppUtils.openUrl(getContext(), adBean.getAdvertLinkUrl
                                ());
                }
            }
        }
        // This event depends only on the page position: one is sent for positions 0 to 4, whatever
        // the item type.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_70");
                break;
            case 1:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_71");
                break;
            case 2:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_72");
                break;
            case 3:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_73");
                break;
            case 4:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_74");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            //打开选择菜单
            case R.id.tutu_flow_menu:
                openMenu();
                break;
            //关闭选择菜单
            case R.id.tutu_flow_menu_close:
                closeMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Collapses the menu whenever the fragment is hidden or shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        closeMenu();
    }

    /**
     * Collapses the menu and resumes each ad helper that exists; onPause below pauses the same
     * three.
     */
    @Override
    public void onResume() {
        super.onResume();
        closeMenu();
        if (firstAdHelper != null)
            firstAdHelper.onResume();
        if (tutuCarouselAdHelper != null)
            tutuCarouselAdHelper.onResume();
        if (thirdAdHelper != null)
            thirdAdHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (firstAdHelper != null)
            firstAdHelper.onPause();
        if (tutuCarouselAdHelper != null)
            tutuCarouselAdHelper.onPause();
        if (thirdAdHelper != null)
            thirdAdHelper.onPause();
    }

    /**
     * Expands the category strip into the flow layout with a 40 dp bottom margin, swaps the open
     * button for the close button and shows the tutuGsBlack view. The main list is then scrolled
     * to its first visible row and redrawn.
     */
    public void openMenu() {
        classifyTab.setLayoutManager(flowLayoutManager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classifyTab.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UIUtil.dip2px(getContext(), 40));
        classifyTab.setLayoutParams(layoutParams);
        Log.e(TAG, "closeMenu: " + height + "===" + classifyTab.getMeasuredHeightAndState());

        flowMenuClose.setVisibility(View.VISIBLE);
        flowMenu.setVisibility(View.GONE);
        tutuGsBlack.setVisibility(View.VISIBLE);

        LinearLayoutManager listLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = listLayoutManager.findFirstVisibleItemPosition();
        recyclerView.scrollToPosition(firstVisibleItemPosition);
        recyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * Reverses openMenu: the strip returns to the horizontal manager with a -40 dp bottom margin,
     * the buttons swap back and the tutuGsBlack view is hidden. The strip then scrolls to the
     * selected category; if several are marked selected, the last one wins.
     */
    public void closeMenu() {

        classifyTab.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classifyTab.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UIUtil.dip2px(getContext(), -40));
        classifyTab.setLayoutParams(layoutParams);
        Log.e(TAG, "closeMenu: " + height + "===" + classifyTab.getMeasuredHeightAndState());


        flowMenuClose.setVisibility(View.GONE);
        flowMenu.setVisibility(View.VISIBLE);
        tutuGsBlack.setVisibility(View.GONE);
        for (int i = 0; i < flowRecylerViewAdapter.getAdapterList().size(); i++) {
            if (((ClassifyItemHelper) flowRecylerViewAdapter.getAdapterList().get(i)).getSelected())
                classifyTab.scrollToPosition(i);
        }
        recyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded. verticalOffset is 0
     * there and negative once the bar starts collapsing, so any collapse disables the pull layout
     * until the bar is back at 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        Log.e(TAG, "onOffsetChanged: " + verticalOffset);
        if (verticalOffset >= 0) {
            mainLayout.setEnabled(true);
            mainLayout.setPullToRefresh(true);
        } else {
            mainLayout.setEnabled(false);
            mainLayout.setPullToRefresh(false);

        }


    }
}
