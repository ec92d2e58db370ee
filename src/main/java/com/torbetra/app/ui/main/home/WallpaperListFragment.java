/*
 * Shows wallpapers in a three-column grid with pull-to-refresh and paging. FragmentSortPresenter
 * loads them through loadSortedForum (0 on first load and retry, 1 on refresh, 2 on load-more) and
 * delivers them to bindData. When a result carries popularChannelList, a WallpaperChannelHelper
 * row is placed before that page's items and spans the full width through the SpanSizeLookup.
 * SpaceItemDecoration adds the gaps between grid cells.
 */
package com.torbetra.app.ui.main.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.WallpaperChannelHelper;
import com.torbetra.app.common.bean.WallpaperItemHelper;
import com.torbetra.app.presenter.FragmentSortPresenter;
import com.torbetra.app.ui.main.BaseListFragment;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WallpaperListFragment extends BaseListFragment {
    private FragmentSortPresenter wallpaperPresenter;

    public static WallpaperListFragment newInstance() {
        return new WallpaperListFragment();
    }

    @Override
    public String getFragmentTag() {
        return "WallpaperListFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Logs an analytics event with MobclickAgent each time the view is set up.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_8");
        wallpaperPresenter = new FragmentSortPresenter(this);
        wallpaperPresenter.loadSortedForum(0);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        if (holder.getItemViewType() == R.layout.tutu_wallpaper_grid_item_layout) {
            List<WallpaperItemHelper> wallpaperItemHelperList = new ArrayList<>();
            for (int index = 0; index < recyclerViewAdapter.getItemCount(); index++) {
                ListItem itemHelper = recyclerViewAdapter.getAdapterList().get(index);
                if (itemHelper instanceof WallpaperItemHelper) {
                    wallpaperItemHelperList.add((WallpaperItemHelper) itemHelper);
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        wallpaperPresenter.loadSortedForum(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        wallpaperPresenter.loadSortedForum(1);
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        wallpaperPresenter.loadSortedForum(0);
    }

    @Override
    protected void setRecyclerViewLayoutManager() {
        // Three spans per row; the lookup below makes channel rows take all three spans and every
        // other item take one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type compared here is a layout resource id, so a row is full-width
                // exactly when the adapter builds it from the channel layout.
                if (recyclerViewAdapter.getItemViewType(position) == R.layout.tutu_landscape_scroll_channel_layout) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        super.bindData(fragmentListNetBean);
        // A page-1 result replaces the shown items; ptrClassicFrameLayout.refreshComplete() runs for every
        // page-1 result.
        if (fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        // A non-null channel list becomes one WallpaperChannelHelper inserted at index 0 of the
        // incoming page. It lands ahead of that page's wallpapers, even when the page is appended
        // after earlier ones.
        if (fragmentListNetBean.popularChannelList != null) {
            WallpaperChannelHelper wallpaperChannelHelper =
                    new WallpaperChannelHelper(getActivity());
            fragmentListNetBean.appBeanList.add(0, wallpaperChannelHelper);
            // The list is set on the same object already held in appBeanList, so setting it after
            // the insert still reaches the adapter.
            wallpaperChannelHelper.setWallpaperChannelList(fragmentListNetBean.popularChannelList);
        }
        if (fragmentListNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // The adapter list size, less any inserted channel rows, is compared with dataCount.
        int loadedCount = recyclerViewAdapter.getAdapterList().size();
        for (Object item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof WallpaperChannelHelper) {
                loadedCount--;
            }
        }
        // One channel row plus 30 wallpapers gives 31 entries and a loadedCount of 30. With
        // dataCount 60 the footer stays active; after a second page of 30, loadedCount reaches 60
        // and the footer shows the end state.
        if (loadedCount >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    //设置GridView之间的间隔
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Offsets are in pixels and apply to every item except the one at layout position 0, which
         * gets none.
         */
        @Override
        public void getItemOffsets(
                Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) != 0) {
                // All three column branches set the same values: 2 on left and right, then 4 below
                // each item.
                if ((parent.getChildLayoutPosition(view)) % 3 == 1) {
                    outRect.left = 2;
                    outRect.right = 2;
                } else if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    outRect.right = 2;
                    outRect.left = 2;
                } else {
                    outRect.right = 2;
                    outRect.left = 2;
                }
                outRect.bottom = 4;
            }
        }
    }
}
