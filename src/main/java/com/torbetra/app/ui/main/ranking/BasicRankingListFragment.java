/*
 * Shows a paged ranking list for one ranking tag read from the fragment arguments, built on
 * BaseListFragment's pull-to-refresh list and load-more footer. initView reads the tag and
 * position, logs an analytics event chosen by position, and starts the first load through
 * SearchTypePresenter. Refresh, load-more and retry each repeat the same request with a different
 * mode number. bindData takes each result, merges the page into the adapter and sets the footer
 * state.
 */
package com.torbetra.app.ui.main.ranking;

import android.os.Bundle;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.torbetra.app.presenter.SearchTypePresenter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

public class BasicRankingListFragment extends BaseListFragment {
    public static final String FRAGMENT_TAG_GAME = "game";
    public static final String FRAGMENT_TAG_SOFT = "app";
    public static final String EXTRA_RANKING_TYPE = "ranking_type";
    /**
     * Stays null when there are no arguments, which sends initView down its error path.
     */
    private String currentRankingTag;
    private SearchTypePresenter rankingListPresenter;
    /**
     * Tab index from the arguments; it only decides which analytics event initView sends.
     */
    private int position;

    protected String getCurrentRankingTag() {
        return currentRankingTag;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            currentRankingTag = getArguments().getString(EXTRA_RANKING_TYPE);
            position = getArguments().getInt("position");
        }
        // Without a tag no presenter is created, so the refresh, load-more and retry handlers
        // below skip their requests through their null checks.
        if (StringUtils.isEmpty(currentRankingTag)) {
            ToastUtil.getInstance().show(getContext(), R.string.app_error);
            setLoadingStatus(0);
        } else {
            // Positions 0 to 4 each log their own event; any other position logs nothing.
            switch (position) {
                case 0:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_18");
                    break;
                case 1:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_19");
                    break;
                case 2:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_20");
                    break;
                case 3:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_21");
                    break;
                case 4:
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_22");
                    break;

            }

            rankingListPresenter = new SearchTypePresenter(this, getActivity());
            // Mode 0 is the first load; onRefreshBegin passes 1 and onLoadMoreRequested passes 2,
            // so the presenter can tell the three requests apart.
            rankingListPresenter.loadSearchType(getCurrentRankingTag(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankingListPresenter != null) {
            rankingListPresenter.detachView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        if (rankingListPresenter != null) {
            rankingListPresenter.loadSearchType(getCurrentRankingTag(), 2);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        super.onRefreshBegin(ptrFrameLayout);
        if (rankingListPresenter != null) {
            rankingListPresenter.loadSearchType(getCurrentRankingTag(), 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry(Object state) {
        super.onRetry(state);
        if (rankingListPresenter != null) {
            rankingListPresenter.loadSearchType(getCurrentRankingTag(), 0);
        }
    }

    @Override
    public void bindData(FragmentListNetBean data) {
        super.bindData(data);
        // Page 1 ends the refresh; when the list holds items, the old rows are cleared before the
        // new ones are added.
        if (data.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        // An empty page adds no rows but still resets the footer below.
        if (data.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(data.appBeanList);
        }
        // The footer is first reset to normal and then set to empty once the adapter holds at
        // least dataCount rows; with dataCount 45 and 45 rows loaded, load-more stops.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= data.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }
}
