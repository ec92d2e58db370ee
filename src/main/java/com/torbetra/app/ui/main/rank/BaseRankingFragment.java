/*
 * Shows one ranking table, with a highlighted top three above a full list, and handles the
 * request, paging and pull-to-refresh cycle for it. The fragment-type and table tags come from the
 * arguments and go unchanged to CodeListPresenter, which reports back through bindData,
 * showProgress, hideProgress, showError and showLoadListError. The RecyclerView cannot scroll
 * itself, so the NestedScrollView carries all scrolling. Reaching its bottom asks for the next
 * page, and a drag down while at its top stretches the header and can start a refresh. The same
 * scroll offset also fades the parent fragment's tab bar and status bar between a transparent look
 * and an opaque white look.
 */
package com.torbetra.app.ui.main.rank;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.torbetra.app.TutuApplication;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.presenter.CodeListPresenter;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.ui.adapter.main.RankingListAdapter;
import com.torbetra.app.ui.main.NewRankingFragment;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.downloadview.DownloadButton;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuMainActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜基类
 */
public class BaseRankingFragment extends BaseFragment implements FragmentListView, WelvelorLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener, NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnTouchListener, TutuLoadingView.RetryListener {

    /**
     * 主题
     * */
    //游戏
    public static final String FRAGMENT_TAG_GAME="game_";
    //应用
    public static final String FRAGMENT_TAG_SOFT="app_";

    //最新
    public static final String FRAGMENT_TABLE_NEW="new";
    //飙升
    public static final String FRAGMENT_TABLE_RISING="soaring";
    //下载
    public static final String FRAGMENT_TABLE_TOP="download";
    //热门
    public static final String FRAGMENT_TABLE_POPULAR="hot";

    private final String TAG = "BaseRankingFragment";

    /**
     * Covers mainLayout while loading or after a failure; setLoadingStatus decides whether it
     * shows loading, retry or nothing.
     */
    protected TutuLoadingView        loadingView;

    /**
     * 下拉刷新
     * */
    //刷新标识
    private boolean      isRefresh = false;

    //下拉触摸的Y方向距离
    float touchY = 0;

    //第一次按下时的Y值
    float downY = 0;

    /**
     * Top padding of mainLayout as laid out, read once in initView; a pull adds an offset to it,
     * and reset and ACTION_UP put it back.
     */
    private int mPaddingTop;

    //转动的图片
    private View mRotateView;

    //下拉刷新标题
    private TextView mTitleTextView;

    //最后更新日期
    private TextView mLastUpdateTextView;

    //进度条
    private View     mProgressBar;

    //箭头转动动画
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    //箭头是否已翻转到松手刷新的位置
    private boolean  isPull = false;

    /**
     * 这是一个标识，在当前Fragment在自己的Activity中的位置
     * */
    private int      page;

    //这是现在的这个Fragment所对应的类型，游戏还是软件
    public static final String EXTRA_FRAGMENT_TYPE = "rank_type";
    //这是当前要显示的表格类型
    public static final String EXTRA_TABLE_TYPE = "table_type";

    /**
     * Argument key for this fragment's index in the parent's pager; onClick moves the parent to
     * page+1 unless page is 7.
     */
    public static final String PAGE = "page";

    //这是游戏和软件两个类型的实体类
    private FragmentListNetBean fragmentListNetBean;

    protected AppInstallManager mTutuModel;

    /**
     * Both tags are read from the arguments and passed to the presenter on every request; if
     * either is empty, initView shows an error and sends no request.
     */
    private String currentFragmentTag;
    private String currentTableTag;

    @Override
    public int getLayoutID() {
            return R.layout.tutu_rank_fragment_layout;
    }

    private ImageView mRankBg;

    private LinearLayout mainLayout;

    private View loadMore;

    private SlidingTabLayout myTabLayout;
    /**
     * 这几个view是上面三个应用的展示View
     */
    //布局
    private LinearLayout layoutOne,layoutTwo,layoutThree,rankTab;
    /**
     * Index i in layoutViews, iconViews, textViews and buttonViews all refer to the same slot,
     * which shows rankUpList entry i, so bindData and onClick can share one index.
     */
    private ArrayList<LinearLayout> layoutViews;
    //icon
    private ImageView iconOne,iconTwo,iconThree;
    private ArrayList<ImageView> iconViews;
    //text
    private TextView titleOne,titleTwo,titleThree,nextList;
    private ArrayList<TextView> textViews;
    //按钮
    private DownloadButton buttonOne,buttonTwo,buttonThree;
    private ArrayList<DownloadButton> buttonViews;

    private TextView rankGame,rankApp;

    /**
     * The RecyclerView gets the load-more wrapper, not the adapter, so data changes are announced
     * through mLoadMoreWrapper; new pages are actually requested from onScrollChange when the
     * scroll view hits bottom.
     */
    protected void initAdapter() {
        rankingListAdapter = new RankingListAdapter(getContext());

        rankingListAdapter.setOnItemClickListener(this);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(rankingListAdapter);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    /**
     * Created in initView only when both tags are non-empty; getRankingList calls it directly.
     */
    private CodeListPresenter baseRankingPresenter;

    /**
     * 初始化控件
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mRankBg = (ImageView) findViewById(R.id.tutu_rank_bg);
        loadMore = findViewById(R.id.tutu_rank_load_more);
        // These tab views belong to the parent fragment, which must be a BaseFragment here and a
        // NewRankingFragment in scroll and onClick.
        rankTab = (LinearLayout)((BaseFragment)getParentFragment()).findViewById(R.id.tutu_rank_tab);
        rankGame = (TextView)((BaseFragment)getParentFragment()).findViewById(R.id.tutu_rank_game);
        rankApp = (TextView)((BaseFragment)getParentFragment()).findViewById(R.id.tutu_rank_soft);
        myTabLayout =  (SlidingTabLayout)((BaseFragment)getParentFragment()).findViewById(R.id.tutu_ranking_tab);

        mTutuModel = ((TutuApplication) getActivity().getApplication()).getTutuModel();
        mainLayout =(LinearLayout)findViewById(R.id.tutu_rank_main_layout);
        // Read before any pull changes the padding, so this is the resting value that later
        // restores return to.
        mPaddingTop = mainLayout.getPaddingTop();
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);

        mRotateView = findViewById(R.id.ptr_classic_header_rotate_view);
        mTitleTextView = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateTextView = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        mLastUpdateTextView.setVisibility(View.GONE);// 不显示"最后更新时间"
        mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        // Both arrow animations are built once here and reused by every onTouch pass.
        buildAnimation();
        /**
         * 加载失败时点击重试
         * */
        loadingView.setOnRetryClickListener(this);

        scrollLayout = (NestedScrollView) findViewById(R.id.tutu_rank_scroll_layout);
        iconThree=(ImageView)findViewById(R.id.tutu_downloading_item_icon_three);
        titleThree=(TextView)findViewById(R.id.tutu_downloading_item_title_three);
        buttonThree=(DownloadButton)findViewById(R.id.tutu_app_ranking_item_get_three);

        iconTwo=(ImageView)findViewById(R.id.tutu_downloading_item_icon_two);
        titleTwo=(TextView)findViewById(R.id.tutu_downloading_item_title_two);
        buttonTwo=(DownloadButton)findViewById(R.id.tutu_app_ranking_item_get_two);

        iconOne=(ImageView)findViewById(R.id.tutu_downloading_item_icon_one);
        titleOne=(TextView)findViewById(R.id.tutu_downloading_item_title_one);
        buttonOne=(DownloadButton)findViewById(R.id.tutu_app_rankingn_item_get_one);

        layoutOne = (LinearLayout)findViewById(R.id.tutu_rank_layout_one);
        layoutTwo = (LinearLayout)findViewById(R.id.tutu_rank_layout_two);
        layoutThree = (LinearLayout)findViewById(R.id.tutu_rank_layout_three);

        nextList = (TextView)findViewById(R.id.tutu_rank_next_list);
        nextList.setOnClickListener(this);

        // Each of the three top download buttons is given the hosting activity before any app is
        // bound to it.
        buttonOne.setActivity(getActivity());
        buttonTwo.setActivity(getActivity());
        buttonThree.setActivity(getActivity());

        layoutViews = new ArrayList<>();
        layoutViews.add(layoutOne);
        layoutViews.add(layoutTwo);
        layoutViews.add(layoutThree);

        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this);

        iconViews = new ArrayList<>();
        iconViews.add(iconOne);
        iconViews.add(iconTwo);
        iconViews.add(iconThree);

        textViews = new ArrayList<>();
        textViews.add(titleOne);
        textViews.add(titleTwo);
        textViews.add(titleThree);

        buttonViews = new ArrayList<>();
        buttonViews.add(buttonOne);
        buttonViews.add(buttonTwo);
        buttonViews.add(buttonThree);

        // The scroll listener drives header colours and paging; the touch listener drives the
        // pull-to-refresh gesture.
        scrollLayout.setOnScrollChangeListener(this);
        scrollLayout.setOnTouchListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        // Must run before initAdapter so the list has its non-scrolling layout manager when the
        // adapter is attached.
        setRecyclerViewLayoutManager();
        initAdapter();

        // With no arguments both tags stay null, which falls into the error branch below.
        if(getArguments()!=null){
            currentFragmentTag = getArguments().getString(EXTRA_FRAGMENT_TYPE);
            currentTableTag =getArguments().getString(EXTRA_TABLE_TYPE);
            page = getArguments().getInt(PAGE);
            // Page 7 labels the button as going back home; onClick checks the same value to choose
            // between opening the main activity and the next tab.
            if(page==7){
                nextList.setText(getResources().getString(R.string.back_home));
            }else{
                nextList.setText(getResources().getString(R.string.the_next_list));
            }
        }

        // Missing tags leave the fragment in the loading state after the toast, because no request
        // is ever made.
        if(StringUtils.isEmpty(currentFragmentTag)||StringUtils.isEmpty(currentTableTag)){
            ToastUtil.getInstance().showToast(getContext(),com.welvelor.android.R.string.app_error);
            setLoadingStatus(0);
        }else {
            baseRankingPresenter = new CodeListPresenter(this,getActivity());
            // Action 0 is the first load; the same action is used for retry.
            getRankingList(0);

        }


    }

    /**
     * 这个是请求数据
     * @param refreshAction
     */

    public void getRankingList(int refreshAction){
        // refreshAction is 0 for the first load or a retry, 1 for pull-to-refresh and 2 for the
        // next page. Clearing canLoadMore first stops onScrollChange from firing another page
        // request while this one is still pending.
        canLoadMore=false;
        isRefresh=false;
        baseRankingPresenter.loadCodeList(refreshAction,currentFragmentTag,currentTableTag);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        Log.e("BaseRankingFragment", "bindData: "+(fragmentListNetBean==null));
        // The top three are filled only on the first bind; later pages and refreshes keep the
        // first rankUpList and only touch the list below.
        if(this.fragmentListNetBean==null){

            this.fragmentListNetBean=fragmentListNetBean;

            // Three fixed slots; with a rankUpList of size 2, slot 2 gets an INVISIBLE button and
            // its icon and title are left as the layout set them.
            for (int i=0;i<3;i++){
                if(i<fragmentListNetBean.rankUpList.size()){
                    final ListAppBean app= (ListAppBean) fragmentListNetBean.rankUpList.get(i);
                    // The default icon is used when the URL is empty or
                    // AppConstants.shouldLoadImage says not to load images.
                    if(StringUtils.isEmpty(app.getIconCover())||!AppConstants.shouldLoadImage(getContext())){
                        iconViews.get(i).setImageResource(R.mipmap.list_default_icon);
                    }else {
                        int round = getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
                        // The index is copied to a final local because the lambda below cannot
                        // capture the changing loop variable.
                        final int position=i;
                        // The icon is only loaded inside the callback given to
                        // TokenChecker.refreshToken, so it appears only when that callback runs.
                        TokenChecker.refreshToken(getContext(), () -> {
                            ImageLoader.getInstance().loadUrlWithRadiusAndSize(iconViews.get(position), round, app.getIconCover(), R.mipmap.list_default_icon);
                        });
                    }

                    textViews.get(i).setText(app.getAppName());
                    buttonViews.get(i).setVisibility(View.VISIBLE);
                    // The app bean is attached to the button as its tag before reset() is called
                    // on it.
                    buttonViews.get(i).setTag(app);
                    buttonViews.get(i).reset();
                }else {
                    buttonViews.get(i).setVisibility(View.INVISIBLE);
                }

            }
        }

        // currentPage 1 marks a fresh first page, so any rows already shown are dropped first; a
        // pull refresh that returns page 1 replaces the list, and page 2 appends.
        if(rankingListAdapter.getItemCount()>0&&fragmentListNetBean.currentPage==1){
            rankingListAdapter.removeAllData();
        }
        Log.e("BaseRankingFragment", "bindData: "+rankingListAdapter.getItemCount() );
        // A non-empty page is appended and paging is allowed again; an empty page shows the empty
        // footer, stops paging and reveals the next-list button.
        if(fragmentListNetBean.appBeanList.size()>0){
            rankingListAdapter.addAdapterData(fragmentListNetBean.appBeanList);
            mLoadMoreWrapper.setLoadMoreStatusLoading();
            nextList.setVisibility(View.GONE);
            canLoadMore=true;
        }else {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            canLoadMore=false;
            nextList.setVisibility(View.VISIBLE);
        }
        // The wrapper is the RecyclerView's adapter, so it must be the one notified for the footer
        // and rows to redraw.
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        // Status 0 hides mainLayout and shows the loading view.
        setLoadingStatus(0);
    }

    @Override
    public void hideProgress() {
        // Status 2 shows content and schedules the pull header collapse.
        setLoadingStatus(2);
    }

    @Override
    public void showError(String message) {
        ToastUtil.getInstance().showMessage(getContext(), message);
        // Status 1 shows retry and marks the load-more footer as failed.
        setLoadingStatus(1);
    }

    @Override
    public void showLoadListError(String message) {
        // Only this exact message is treated as the end of the list: no toast, empty footer and
        // the next-list button. Any other message is shown as a toast.
        if(message.equals("Sorry, the system is busy")){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            nextList.setVisibility(View.VISIBLE);
        }else {
            ToastUtil.getInstance().showMessage(getContext(),message);
        }
        // The full-page retry view replaces content only when there are no rows; otherwise
        // existing rows stay visible.
        if(rankingListAdapter.getItemCount() <= 0) setLoadingStatus(1);
    }

    /**
     * Gate checked by onScrollChange: cleared at the start of each request and set again by
     * bindData or setLoadingStatus.
     */
    private boolean canLoadMore=true;

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only rows that are ListAppBean open the detail screen, with the row's icon view passed
        // along with the bean.
        ListItem item = rankingListAdapter.getAdapterList().get(position);
        if (item instanceof ListAppBean) {
            ListAppBean appItem = (ListAppBean) item;
            View coverView = holder.getView(R.id.tutu_app_list_item_icon);


            TutuAppDetailActivity.startAppDetailActivity(getActivity(),coverView,appItem);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning isRefresh consumes the event while a pull is active, so the scroll view does
        // not also react to the drag.
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE://如果滑动到最上面的时候
                // ACTION_DOWN is not handled, so the start point is latched on the first MOVE and
                // cleared back to 0 when the gesture ends or reset runs.
                if(downY==0){
                    downY = event.getY();
                }
                // The resting background height is measured once, on the first move after layout;
                // 0 means not yet measured.
                if(mHeight==0){
                    mHeight = mRankBg.getHeight();
                }

                // A pull counts only while the scroll view is at its top and the finger is below
                // its start point. With scrollY at 0 the distance is simply event.getY() minus
                // downY.
                if(scrollY==0&&(event.getY()-(downY+scrollY))>0){
                    loadMore.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mRotateView.setVisibility(View.INVISIBLE);
                    mTitleTextView.setTextColor(getResources().getColor(R.color.white));
                    // The header stretches by half the finger distance; e.g. a 300 px drag makes
                    // the background mHeight+150 and the padding mPaddingTop+150.
                    float deltaHeight=((event.getY()-(downY+scrollY))*0.5f);
                    mRankBg.setLayoutParams(new RelativeLayout.LayoutParams(mRankBg.getWidth(),(int)(mHeight+deltaHeight)));
                    mainLayout.setPadding(mainLayout.getPaddingLeft(),(int)(mPaddingTop+deltaHeight),mainLayout.getPaddingRight(),mainLayout.getPaddingBottom());
                    // Below 250 the pull-down text shows and a flipped arrow turns back. At 250 or
                    // more the arrow flips once, and isPull stops the animation from restarting on
                    // every move.
                    if((event.getY()-(downY+scrollY))<250){
                        mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down));
                        if(isPull){
                            if (mRotateView != null) {
                                mRotateView.clearAnimation();
                                mRotateView.startAnimation(mReverseFlipAnimation);
                            }
                            isPull = false;
                        }

                    }else if(!isPull){
                        mTitleTextView.setText(getResources().getString(R.string.cube_ptr_release_to_refresh));
                        if (mRotateView != null) {
                            mRotateView.clearAnimation();
                            mRotateView.startAnimation(mFlipAnimation);
                        }
                        isPull = true;
                    }
                    isRefresh = true;
                }else{
                    loadMore.setVisibility(View.INVISIBLE);
                    isRefresh = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release at 250 or more with canRefresh set shows the progress view and asks
                // for action 1. The stretched header stays until setLoadingStatus calls reset; any
                // other release snaps it back at once.
                if(isRefresh&&(event.getY()-(downY+scrollY))>=250&&canRefresh){//大于等于250表示 松手刷新数据
                    mRotateView.clearAnimation();
                    mRotateView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refreshing));
                    getRankingList(1);
                }else{
                    loadMore.setVisibility(View.INVISIBLE);
                    if(mHeight!=0) mRankBg.setLayoutParams(new RelativeLayout.LayoutParams(mRankBg.getWidth(),mHeight));
                    mainLayout.setPadding(mainLayout.getPaddingLeft(),mPaddingTop,mainLayout.getPaddingRight(),mainLayout.getPaddingBottom());
                    downY=0;
                    isRefresh = false;
                }
                break;
        }
        // false lets a normal scroll go through; true keeps the drag for the pull header.
        return isRefresh;
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On every visibility change the scroll is reset to the top and scroll(0) puts the header
        // back to its transparent look. scrollLayout is null-checked because this can be called
        // before initView has run.
        super.setUserVisibleHint(isVisibleToUser);
        scrollY=0;
        scroll(0);
        if(scrollLayout!=null) scrollLayout.scrollTo(0,0);
    }

    private NestedScrollView scrollLayout;
     /**
      * Background height at rest, filled lazily by onTouch; reset does nothing while it is still
      * 0.
      */
     private int mHeight;

    /**
     * 顶部栏的颜色按照scrollView滑动的距离比例进行变化
     */
    private int scrollY;
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            // Kept so onTouch can tell whether the view is at its top.
            this.scrollY=scrollY;
            scroll(scrollY);
            View view =v.getChildAt(0);
            // The child's bottom matches the visible bottom only at the end of the content; e.g.
            // bottom 2000, height 800, scrollY 1200 gives 0 and requests the next page if
            // canLoadMore is set.
            if(view.getBottom()-(v.getHeight()+v.getScrollY())==0){
                if(canLoadMore)
                getRankingList(2);
            }
    }

    /**
     * Applies the header colours again for the last known scroll position.
     */
    public void scroll(){
        scroll(scrollY);
    }
    public void scroll(int sY){
        if(rankTab!=null){
            // Fade range is rankTab height divided by 3.5, so a 140 px tab gives 40. Offsets of 0
            // or less use the transparent look, offsets up to that range are blended, and anything
            // past it uses the opaque look.
            int half = (int)(rankTab.getHeight()/3.5);
            if(sY<=0){
                rankGame.setTextColor(getResources().getColor(R.color.white));
                rankApp.setTextColor(getResources().getColor(R.color.white));
                rankTab.setBackgroundColor(Color.argb(0x00,0x0,0x0,0x0));
                myTabLayout.setTextSelectColor(Color.argb(0xff,0x0,0x66,0xcc));
                myTabLayout.setTextUnselectColor(Color.argb(0xff,0x7e,0xa2,0xec));
                myTabLayout.setTextSelectBackGroud(Color.argb(0xff,0x0,0x44,0xcc),Color.argb(0xff,0xff,0xff,0xff));
                ActivityUtils.setStatusBarWhiteText(getActivity());
                ((NewRankingFragment)getParentFragment()).setActivityMode(0x0);
            }else if(sY<=half){
                ((NewRankingFragment)getParentFragment()).setActivityMode(0x0);
                // r runs from 0 to 1 across the range; e.g. sY 20 with range 40 gives r 0.5, b
                // 127.5, grey text 127 and tab background alpha 127. c2 to c6 are per-channel
                // changes scaled by r, and at r=1 they equal the fixed offsets in the opaque
                // branch, so there is no jump at the boundary.
                float r=(float)sY/half;
                float b = 255f*r;
                int c2= (int)(11f*r);
                int c3= (int)(-45f*r);
                int c4= (int)(-109f*r);
                int c5= (int)(28f*r);
                int c6= (int)(-22f*r);
                rankGame.setTextColor(Color.argb(0xff,(int)(255f-b),(int)(255f-b),(int)(255f-b)));
                rankApp.setTextColor(Color.argb(0xff,(int)(255f-b),(int)(255f-b),(int)(255f-b)));
                rankTab.setBackgroundColor(Color.argb((int)b,0xff,0xff,0xff));
                myTabLayout.setTextSelectColor(Color.argb(0xff,0x0+c2,0x66+c3,0xcc+c4));
                myTabLayout.setTextUnselectColor(Color.argb(0xff,0x7e+c5,0xa2+c2,0xec+c6));
                ActivityUtils.setStatusBarWhiteText(getActivity());
                myTabLayout.setTextSelectBackGroud(Color.argb(0xff,0x0+(int)(245f*r),0x44+(int)(178f*r),0xcc+(int)(43f*r)),Color.argb(0xff,0xff+(int)(-38f*r),0xff+(int)(-24f*r),0xff));

            }else {
                ((NewRankingFragment)getParentFragment()).setActivityMode(0x1);
                // Past the range the parent gets mode 1, the tab texts turn dark and the status
                // bar switches to dark text.
                rankGame.setTextColor(getResources().getColor(R.color.tutu_action_black));
                rankApp.setTextColor(getResources().getColor(R.color.tutu_action_black));
                ActivityUtils.setStatusBarBlackText(getActivity());
                rankTab.setBackgroundColor(Color.argb(0xff,0xff,0xff,0xff));
                myTabLayout.setTextSelectColor(Color.argb(0xff,0x0+11,0x66-45,0xcc-109));
                myTabLayout.setTextUnselectColor(Color.argb(0xff,0x7e+28,0xa2+11,0xec-22));
                myTabLayout.setTextSelectBackGroud(Color.argb(0xff,0x0+245,0x44+178,0xcc+43),Color.argb(0xff,0xff-38,0xff-24,0xff));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The next-list button either opens the main activity, on page 7, or moves the parent
        // pager to the following tab.
        if(view.getId()==R.id.tutu_rank_next_list){
            if(page==7){
                TutuMainActivity.startMainActivity(getContext(),0,0);
            }else {
                ((NewRankingFragment)getParentFragment()).setCurrentItem(page+1);
            }
            return;
        }
        // The clicked top-three layout is found by identity; layout i opens rankUpList entry i,
        // with its icon view passed along. This needs bindData to have stored fragmentListNetBean
        // first.
        for(int i=0;i<fragmentListNetBean.rankUpList.size();i++){
            if(layoutViews.get(i)==view){
                List<ListItem> rankUpList=fragmentListNetBean.rankUpList;
                if(rankUpList!=null){
                    ListAppBean appItem=(ListAppBean) rankUpList.get(i);
                    if(appItem!=null){
                        TutuAppDetailActivity.startAppDetailActivity(getActivity(), iconViews.get(i), appItem);
                    }
                }
            }
        }
    }

    protected void setRecyclerViewLayoutManager() {
        // Turning off vertical scrolling lets the outer NestedScrollView scroll the whole list,
        // and it is the scroll view that detects the end for paging.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

/**
 * 下拉刷新管理**********************************************
 */

    /**
     * 构建箭头向上和向下转动的动画
     */
    private void buildAnimation() {
        // The arrow turns 0 to -180 degrees around its centre in 150 ms. fillAfter keeps it at the
        // end angle until the reverse animation turns it back.
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(150);
        mFlipAnimation.setFillAfter(true);
        //箭头向下转动
        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(150);
        mReverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Checked on release and on retry; setLoadingStatus sets it back to true for both the retry
     * and the content states.
     */
    private boolean canRefresh = true;

    /**
     * 这个是复原动画
     */
    private void reset() {
        // Restores the resting background height and padding and clears the gesture state, but
        // only once mHeight has been measured.
        if((mHeight!=0)){
            loadMore.setVisibility(View.INVISIBLE);
            mRankBg.setLayoutParams(new RelativeLayout.LayoutParams(mRankBg.getWidth(),mHeight));
            mainLayout.setPadding(mainLayout.getPaddingLeft(),mPaddingTop,mainLayout.getPaddingRight(),mainLayout.getPaddingBottom());
            downY=0;
            isRefresh = false;
        }

    }

    protected RecyclerView           recyclerView;

    protected RankingListAdapter rankingListAdapter;

    protected WelvelorLoadMoreWrapper   mLoadMoreWrapper;

    @Override
    public void onRetry(Object retryData) {
        if(canRefresh)
            getRankingList(0);
    }

    /**
     * type 0 means loading, 1 means failed with retry, and 2 means content shown; mainLayout is
     * visible only for 2.
     */
    protected void setLoadingStatus(int type) {
        mainLayout.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
        switch (type) {
            case 0:
                loadingView.showLoading();
                break;
            case 1:
                loadingView.showRetry();
                mLoadMoreWrapper.setLoadMoreStatusFailed();
                canLoadMore=false;
                canRefresh = true;
                canLoadMore=true;
                // Collapses any pull header still stretched from the refresh that just failed.
                reset();
                break;
            case 2:
                loadingView.hide();
                mLoadMoreWrapper.setLoadMoreStatusNormal();
                mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
                canRefresh = true;
                canLoadMore = true;
                // The collapse waits 150 ms so the refresh-complete text can show briefly; the
                // Handler posts to the looper of the thread calling this method.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                },150);

                break;
        }
    }
    //选中和默认两种状态的圆角背景
    @NotNull
    public StateListDrawable getStateListDrawable(int normalColor,int clickColor) {
        // Both arguments are colour resource IDs resolved through getResources().getColor, and
        // both shapes share the same corner dimension.
        StateListDrawable stateListDrawable = new StateListDrawable();
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(getResources().getColor(normalColor));
        normalDrawable.setCornerRadius(cornerRadius);
        //选中颜色
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(getResources().getColor(clickColor));
        selectedDrawable.setCornerRadius(cornerRadius);
        // A StateListDrawable uses the first entry that matches, and an empty state set matches
        // every state, so the selected entry must be added before it. selectedDrawable holds
        // clickColor and is used when selected. normalDrawable holds normalColor and is the
        // fallback.
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
        stateListDrawable.addState(new int[] { }, normalDrawable);
        return stateListDrawable;
    }

}
