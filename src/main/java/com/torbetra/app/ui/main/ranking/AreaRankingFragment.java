/*
 * Shows a tab bar of ranking areas above a ViewPager that holds one AreaRankingListFragment per
 * area. initView wires the views, adapter and AreaPresenter, builds the tabs from whatever list is
 * held, and asks the presenter for areas when none are held. The presenter answers through the
 * AreaDataView callbacks, which switch between the loading, retry and content states and, on
 * success, rebuild pages and tabs through bindAreaData. A retry click on the loading view repeats
 * the request, and the presenter is detached in onDestroy.
 */
package com.torbetra.app.ui.main.ranking;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.RankingAreaIndicatorBean;
import com.torbetra.app.presenter.AreaPresenter;
import com.torbetra.app.view2.AreaDataView;
import com.torbetra.app.ui.adapter.ui.FragmentViewPagerAdapter;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AreaRankingFragment extends BaseFragment implements TutuLoadingView.RetryListener, AreaDataView {

    private MagicIndicator rankingAreaIndicator;
    private AreaPresenter rankingAreaListPresenter;
    private TutuLoadingView loadingView;
    private ViewPager rankingViewPager;
    private FragmentViewPagerAdapter pagerAdapter;

    /**
     * Starts empty so that initView's size check and initIndicator can run before any data exists;
     * bindAreaData replaces it with the presenter's list.
     */
    private List<RankingAreaIndicatorBean> areaIndicatorList = new ArrayList<>();

    /**
     * Builds the pages and the tab bar from the current areaIndicatorList. It runs once from
     * initView, when the list is still empty on first creation, and again from bindAreaData once
     * areas arrive.
     */
    private void initIndicator() {
        // Pages and tabs both come from the same list index, so page i always matches tab i; each
        // page gets its area id and that index.
        List<BaseFragment> list = new ArrayList<>();
        for (int i = 0; i < areaIndicatorList.size(); i++) {
            list.add(AreaRankingListFragment.newInstance(areaIndicatorList.get(i).getAreaId(), i));
        }
        pagerAdapter.addFragmentList(list);

        rankingAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        // Keeps the selected tab about a quarter of the way across the bar when the bar scrolls.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // bindAreaData stores the result as is, so this count treats a null list as no
                // tabs.
                return areaIndicatorList == null ? 0 : areaIndicatorList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#008EFF"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context);
                // Titles are read from the field at build time, so they follow whatever list
                // bindAreaData last stored.
                String title = areaIndicatorList.get(position).getAreaName();
                commonPagerTitleView.setText(title);
                commonPagerTitleView.setNormalColor(Color.parseColor("#7F7F7F"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#008EFF"));
                commonPagerTitleView.setTextSize(14);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click moves the pager; the other direction, where a swipe updates
                        // the selected tab, comes from ViewPagerHelper.bind below.
                        rankingViewPager.setCurrentItem(position);
                    }
                });
                return commonPagerTitleView;
            }
        });
        rankingAreaIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so the line and
        // the title colours track swipes.
        ViewPagerHelper.bind(rankingAreaIndicator, rankingViewPager);
    }

    public AreaRankingFragment() {
    }

    public static AreaRankingFragment newInstance() {
        AreaRankingFragment fragment = new AreaRankingFragment();
        return fragment;
    }

    @Override
    public void bindAreaData(List<RankingAreaIndicatorBean> result) {
        // Replaces the held list and rebuilds pages and tabs from it; the loading state is left
        // alone here and is switched by hideLoadAreaProgress.
        areaIndicatorList = result;
        initIndicator();
    }

    @Override
    public void hideLoadAreaProgress() {
        setLoadingStatus(2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_17");
        rankingAreaListPresenter = new AreaPresenter(this);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        rankingAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_ranking_area_indicator);
        rankingViewPager = (ViewPager) findViewById(R.id.tutu_ranking_pager_viewpager);
        // Uses the child fragment manager, so the area pages are managed inside this fragment's
        // lifecycle.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), rankingViewPager);
        rankingViewPager.setAdapter(pagerAdapter);
        // Starts in the loading state, which hides the tabs and the pager, before deciding whether
        // a fetch is needed.
        setLoadingStatus(0);
        initIndicator();
        // An empty list means no areas are held yet, so they are fetched; when this instance
        // already holds areas from an earlier load, content is shown at once with no new request.
        if (areaIndicatorList.size() == 0) {
            rankingAreaListPresenter.loadAreas();
        } else {
            setLoadingStatus(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter created in initView.
        rankingAreaListPresenter.detachView();
    }

    @Override
    public void onRetry(Object state) {
        // Reached from the retry control registered on the loading view in initView; it repeats
        // the same request that initView makes.
        rankingAreaListPresenter.loadAreas();
    }

    // 0: loading, 1: retry, 2: content
    protected void setLoadingStatus(int status) {
        // Tabs and pager are shown only for status 2; any other value hides both, and a value
        // outside 0 to 2 leaves the loading view as it was.
        rankingAreaIndicator.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        rankingViewPager.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            default:
                break;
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

    @Override
    public void showLoadAreaError(String errorMsg) {
        ToastUtil.getInstance().show(getContext(), errorMsg);
        // An error shows the message as a toast and switches to the retry state, whose click leads
        // to onRetry.
        setLoadingStatus(1);
    }

    @Override
    public void showLoadAreaProgress() {
        setLoadingStatus(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_area_ranking_layout;
    }
}
