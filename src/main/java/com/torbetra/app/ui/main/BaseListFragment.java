/*
 * Builds a pull-to-refresh list screen that subclasses fill with data. initView wires the loading
 * view, the refresh frame and the RecyclerView, then initAdapter stacks MainListAdapter inside a
 * header/footer wrapper inside a load-more wrapper, and that outer wrapper is what the
 * RecyclerView shows. Subclasses start requests from the empty hooks (refresh begin, load more,
 * retry), and the view callbacks move the screen between its loading, retry and content states
 * through setLoadingStatus. Row clicks map the holder's view type, which is a layout id, to the
 * matching detail screen after removing header rows from the position. Banner clicks are handled
 * the same way for carousel ads. initView must run before any status or list call, because the
 * view and adapter fields stay null until then.
 */
package com.torbetra.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.AppUtils;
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
import com.torbetra.app.TutuApplication;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.CarouselAdBean;
import com.torbetra.app.common.bean.ClassifyItemHelper;
import com.torbetra.app.common.bean.DownloadHistoryHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.common.bean.SpecialInfoBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.core.AppInstallManager;
import com.torbetra.app.forum.ForumPostItem;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.ui.adapter.advert.CarouseAdAdapter;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.ui.widget.view.PtrHTFrameLayout;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.banner.adapter.LoopItem;
import com.torbetra.banner.adapter.MultiLoopPagerAdapter;
import com.torbetra.banner.adapter.ViewHolder2;
import com.torbetra.banner.view.TutuBannerViewPager;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuAppSpecialDetailActivity;
import com.torbetra.market.activity.TutuForumThreadActivity;
import com.torbetra.market.activity.TutuListAppActivity;
import com.torbetra.market.activity.TutuWebActivity;
import com.torbetra.market.download.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseListFragment extends BaseFragment implements PtrHandler,
        TutuLoadingView.RetryListener, FragmentListView, WelvelorLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener, MultiLoopPagerAdapter.OnItemClickListener {

    /**
     * Refresh frame around the list; setLoadingStatus shows it only in the content state.
     */
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected RecyclerView recyclerView;

    protected TutuBannerViewPager bannerViewPager;
    /**
     * Its header count is subtracted from click positions in onItemClick, so any header added here
     * shifts the row lookup.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    /**
     * Read by onLoopPagerItemClick to resolve the clicked banner, so it must be set before banner
     * clicks can arrive.
     */
    protected CarouseAdAdapter<LoopItem> carouseAdAdapter;
    protected TutuLoadingView loadingView;

    /**
     * Outermost adapter, the one set on recyclerView; full refreshes go through it so header and
     * footer rows are rebound too.
     */
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    /**
     * Owns the item list; indexes into getAdapterList() do not count header rows.
     */
    protected MainListAdapter recyclerViewAdapter;

    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;

    protected AppInstallManager mTutuModel;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_main_base_list_layout;
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {

    }

    /**
     * Overridable hook called from initView before the adapter is attached; the default is a
     * vertical linear list.
     */
    protected void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The cast requires the app's Application class to be TutuApplication.
        mTutuModel = ((TutuApplication) getActivity().getApplication()).getTutuModel();
        this.loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        this.loadingView.setOnRetryClickListener(this);
        this.ptrClassicFrameLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        this.onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);

        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring itself on item updates.
        recyclerView.setHasFixedSize(true);
        setRecyclerViewLayoutManager();

        // The layout manager is set first, and initView reaches this call before the refresh frame
        // is configured.
        initAdapter();

        this.ptrClassicFrameLayout.setPtrHandler(this);
        // Keeps the header visible while a refresh runs; the frame's own load-more stays off
        // because paging uses the footer of mLoadMoreWrapper.
        this.ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        this.ptrClassicFrameLayout.setLoadMoreEnable(false);

        // Starts in the content state; subclasses switch to loading when they begin a request.
        setLoadingStatus(2);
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
     * Does nothing before initAdapter has run.
     */
    protected void notifyDataAdapter() {
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * The click listener goes on the inner adapter, but the positions it reports include header
     * rows, which is why onItemClick subtracts them.
     */
    protected void initAdapter() {
        recyclerViewAdapter = new MainListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        // The footer starts in its normal state, and load-more requests are routed to
        // onLoadMoreRequested.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRetry(Object bundle) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Whether a pull may start is left to the library helper.
        return PtrHandlerUtils.checkCanDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void showError(String msg) {
        // Unlike showLoadListError, this always switches to the full retry screen, even when items
        // are already shown.
        ToastUtil.getInstance().showToast(getContext(), msg);
        setLoadingStatus(1);
    }

    // 0: loading, 1: retry, 2: list content shown
    protected void setLoadingStatus(int status) {
        // Only status 2 shows the list frame. Statuses 0 and 1 hide it, and any other value hides
        // it without touching loadingView.
        this.ptrClassicFrameLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 2:
                this.loadingView.hide();
                break;
            case 0:
                this.loadingView.showLoading();
                break;
            case 1:
                this.loadingView.showRetry();
                break;
        }
    }

    @Override
    public void showLoadListError(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
        // There are three outcomes. Items present and no refresh running means a load-more failed,
        // so the footer shows failure. A running refresh is ended and the old rows are kept. An
        // empty list falls back to the retry screen.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }

    }

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (carouseAdAdapterWrapper != null) {
            // For example, with one header a click at adapter position 3 becomes list index 2.
            // Math.max turns a header click (0 - 1) into index 0.
            position = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        }
        // View types are layout ids, so each branch matches one row layout to one target screen.
        // The row's icon view is passed along with the bean.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout || holder.getItemViewType() == R.layout.tutu_ranking_app_list_layout) {

            ListItem listItem = recyclerViewAdapter.getAdapterList().get(position);
            // Other item types that share these layouts are ignored.
            if (listItem instanceof ListAppBean) {
                ListAppBean appBean = (ListAppBean) listItem;
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_app_list_item_icon), appBean);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_manager_history_item_layout) {

            DownloadHistoryHelper downloadHistoryHelper = (DownloadHistoryHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_manager_history_item_icon), downloadHistoryHelper);

        } else if (holder.getItemViewType() == R.layout.tutu_downloading_item_layout) {

            DownloadInfo info = (DownloadInfo) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_downloading_item_icon), info);

        } else if (holder.getItemViewType() == R.layout.tutu_special_item_layout) {

            SpecialInfoHelper infoHelper = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), holder.getView(R.id.tutu_spacial_item_icon), infoHelper);

        } else if (holder.getItemViewType() == R.layout.tutu_manager_update_item_layout) {

            ListUpdateHelper listUpdateHelper = (ListUpdateHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_manager_update_item_icon), listUpdateHelper);

        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Classify rows carry their data in the holder tag, so the position is not used for
            // them.
            ClassifyItemHelper classifyItemHelper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(getActivity(), classifyItemHelper.getClassifyName(), classifyItemHelper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostItem forumPostItem = (ForumPostItem) recyclerViewAdapter.getAdapterList().get(position);
            TutuForumThreadActivity.StartTutuForumThreadActivity(getActivity(), forumPostItem.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onLoopPagerItemClick(View itemView, int realPosition, ViewHolder2 viewHolder) {

        // Only type-1 items are treated as CarouselAdBean ads; other types only reach the
        // analytics switch below.
        if (carouseAdAdapter.getItem(realPosition).getItemType() == 1) {
            CarouselAdBean item = (CarouselAdBean) carouseAdAdapter.getItem(realPosition);
            // The click is counted on the server before navigating, with a plain JsonCallback.
            TutuApiClient.getInstance().countBannerClick(item.getAdvertId(), item.getBannerId(), new JsonCallback());
            // The advert type picks the target. "app" and "special" open detail screens, and an
            // unknown type only counts the click.
            if (StringUtils.equals("app", item.getAdvertType())) {
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), item.getAdvertId());
            } else if (StringUtils.equals("special", item.getAdvertType())) {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), SpecialInfoBean.createHelper(item));
            } else if (StringUtils.equals("url", item.getAdvertType())) {
                // An empty link shows a failure toast. "inner_url" opens the in-app web screen,
                // and any other URL type goes to AppUtils.openUrl.
                if (StringUtils.isEmpty(item.getAdvertLinkUrl())) {
                    ToastUtil.getInstance().showToastRes(getContext(), R.string.carouse_ad_click_failed);
                } else if (StringUtils.equals(item.getAdUrlType(), "inner_url")) {
                    TutuWebActivity.startTutuWebActivity(getActivity(), item.getAdvertLinkUrl());
                } else {
                    AppUtils.openUrl(getContext(), item.getAdvertLinkUrl());
                }
            }
        }

        // Each of the first five banner positions records its own analytics event, whatever the
        // item type. Positions 5 and above record nothing.
        switch (realPosition) {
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
    public void onResume() {
        super.onResume();
        // Rebinds every row on resume, so rows pick up data that changed while the fragment was
        // paused.
        notifyDataAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
