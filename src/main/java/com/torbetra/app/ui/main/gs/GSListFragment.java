/*
 * Shows a paged app or game list, chosen by a fragment tag and a table tag from the arguments,
 * loaded through a LikeListPresenter, with three list ads when the stored isVip flag is false.
 * initView reads both tags, prepares the ad helpers and requests the first page. Refresh and retry
 * reload the ads and request modes 1 and 0, and load-more requests mode 2. bindData takes each
 * page: page 1 clears the list and resets the app counter, ads are spliced into the first page,
 * and weekly lists end paging. onPause, onResume and onDestroy forward to whichever ad helpers
 * exist.
 */
package com.torbetra.app.ui.main.gs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.advert.ListAppAdHelper;
import com.torbetra.app.presenter.LikeListPresenter;
import com.torbetra.app.ui.adapter.advert.CarouseAdAdapter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.util.List;

public class GSListFragment extends BaseListFragment {

    /**
     * Argument keys read in initView; both values must be non-empty or the fragment shows an error
     * and loads nothing.
     */
    public static final String EXTRA_FRAGMENT_TYPE = "gs_type";
    public static final String EXTRA_TABLE_TYPE = "table_type";

    public static final String FRAGMENT_TAG_SOFT = "app_list";
    public static final String FRAGMENT_TAG_GAME = "game_list";

    /**
     * Null when the fragment has no arguments; either tag being empty stops setup in initView.
     */
    private String currentFragmentTag;
    private String currentTableTag;
    protected LikeListPresenter gsFragmentListPresenter;

    public static final String FRAGMENT_TABLE_FORYOU = "foryou";
    public static final String FRAGMENT_TABLE_NEW = "new";
    public static final String FRAGMENT_TABLE_SELECT = "select";

    private ListAppAdHelper firstAdHelper;
    private ListAppAdHelper tutuCarouselAdHelper;
    private ListAppAdHelper thirdAdHelper;
    /**
     * Running count of app items received since the last page 1, used to decide when paging ends.
     */
    private int appCount;

    /**
     * Does nothing when isVip is true. Each helper is built once, on first use, and then reused,
     * but load() runs on every call, so refresh and retry fetch fresh ads. Game ad ids are used
     * only when the fragment tag equals FRAGMENT_TAG_GAME; any other tag gets the app ids.
     */
    private void initAdPosition() {
        if (!SystemShared.getValue(getContext(), "isVip", false)) {
            if (firstAdHelper == null) {
                String adId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag) ? "GAME_LIST_FIRST_AD_ID" : "APP_LIST_FIRST_AD_ID";
                String ftAdId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag) ? "FIRST_FEED_AD_ID" : "FIRST_FEED_AD_ID";
                firstAdHelper = new ListAppAdHelper(getActivity(), adId, ftAdId);
            }
            firstAdHelper.load();
            if (tutuCarouselAdHelper == null) {
                String adId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag) ? "GAME_LIST_CAROUSEL_AD_ID" : "APP_LIST_CAROUSEL_AD_ID";
                String ftAdId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag) ? "CAROUSEL_FEED_AD_ID" : "CAROUSEL_FEED_AD_ID";
                tutuCarouselAdHelper = new ListAppAdHelper(getActivity(), adId, ftAdId);
            }
            tutuCarouselAdHelper.load();
            if (thirdAdHelper == null) {
                String adId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag) ? "GAME_LIST_THIRD_AD_ID" : "APP_LIST_THIRD_AD_ID";
                String ftAdId = StringUtils.isEqual(FRAGMENT_TAG_GAME, currentFragmentTag) ? "THIRD_FEED_AD_ID" : "THIRD_FEED_AD_ID";
                thirdAdHelper = new ListAppAdHelper(getActivity(), adId, ftAdId);
            }
            thirdAdHelper.load();
        }
    }


    /**
     * 刷新以后重新 添加进列表
     *
     * @param data 要插入广告的列表
     */
    void addAdvert(List<ListItem> data) {
        // Positions count earlier insertions. With 10 items: the first ad goes in at 3, giving 11;
        // 11 is at least 9, so the carousel ad goes in at 9, giving 12; 12 is below 15, so the
        // third ad is skipped.
        if (data.size() < 3) return;
        if (firstAdHelper != null) {
            data.add(3, firstAdHelper);
        }
        if (data.size() < 9) return;
        if (tutuCarouselAdHelper != null) {
            data.add(9, tutuCarouselAdHelper);
        }
        if (data.size() < 15) return;
        if (thirdAdHelper != null) {
            data.add(15, thirdAdHelper);
        }
    }

    protected String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    protected String getCurrentTableTag() {
        return currentTableTag;
    }


    /**
     * Builds the banner header and attaches it through carouseAdAdapterWrapper; carouseAdAdapter
     * is set here, and bindData checks it for null before use.
     */
    protected void initHeaderView() {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = mInflater.inflate(R.layout.tutu_viewpager_pager_header_layout, null);
        bannerViewPager = headerView.findViewById(R.id.tutu_main_home_ad_layout);
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            currentFragmentTag = getArguments().getString(EXTRA_FRAGMENT_TYPE);
            currentTableTag = getArguments().getString(EXTRA_TABLE_TYPE);
        }
        // A missing tag leaves the presenter and ad helpers unset, and nothing is requested.
        if (StringUtils.isEmpty(currentFragmentTag) || StringUtils.isEmpty(currentTableTag)) {
            ToastUtil.getInstance().show(getContext(), com.welvelor.android.R.string.app_error);
            setLoadingStatus(0);
        } else {
            // Load-more is turned off before the first request; bindData turns it back on when a
            // page arrives.
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            initAdPosition();
            gsFragmentListPresenter = new LikeListPresenter(this, getActivity());
            // Mode 0 is the first load; refresh uses 1 and load-more uses 2, always with the same
            // two tags.
            gsFragmentListPresenter.loadLikeList(0, currentFragmentTag, currentTableTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gsFragmentListPresenter != null) {
            gsFragmentListPresenter.detach();
        }
        if (firstAdHelper != null) {
            firstAdHelper.onDestroy();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onDestroy();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onDestroy();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        gsFragmentListPresenter.loadLikeList(2, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (firstAdHelper != null) {
            firstAdHelper.onPause();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onPause();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onPause();
        }

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Ads are reloaded together with the list, so a refresh also renews the ads that page 1
        // will carry.
        initAdPosition();
        gsFragmentListPresenter.loadLikeList(1, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstAdHelper != null) {
            firstAdHelper.onResume();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onResume();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onResume();
        }
    }

    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        initAdPosition();
        gsFragmentListPresenter.loadLikeList(0, currentFragmentTag, currentTableTag);
    }

    @Override
    public void bindData(FragmentListNetBean data) {
        super.bindData(data);
        // Page 1 replaces the list and restarts the app count.
        if (data.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            appCount = 0;
            if (recyclerViewAdapter.getItemCount() > 0) {
                // The carousel is cleared only together with a non-empty list.
                if (carouseAdAdapter != null && carouseAdAdapter.getAdapterList().size() > 0) {
                    carouseAdAdapter.removeAllData();
                }
                recyclerViewAdapter.removeAllData();
            }
        }
        // Counted before addAdvert inserts ad items into this same list, so those ads never add to
        // appCount.
        appCount += data.appBeanList.size();
        if (carouseAdAdapter != null && data.carouselAdBeanList != null && data.carouselAdBeanList.size() > 0) {
            carouseAdAdapter.setAdList(data.carouselAdBeanList);
            if (data.currentPage == 1) {
                // Ads are spliced in only on page 1, and only when that page carried carousel ads.
                addAdvert(data.appBeanList);
            }
        }
        if (data.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(data.appBeanList);

        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Weekly items go after the apps; either weekly list being present ends the refresh and
        // turns load-more off.
        if (data.weekThisList != null && data.weekThisList.size() > 0) {
            ptrClassicFrameLayout.refreshComplete();
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            recyclerViewAdapter.addAdapterData(data.weekThisList);
        }

        if (data.weekUpList != null && data.weekUpList.size() > 0) {
            ptrClassicFrameLayout.refreshComplete();
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            recyclerViewAdapter.addAdapterData(data.weekUpList);
        }
        // Only the app items are counted when compared with dataCount, not the inserted ads or
        // the weekly items.
        if (appCount >= data.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

}
