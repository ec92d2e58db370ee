/*
 * Builds the row of hot forum apps as a horizontal list backed by one MainListAdapter that lives
 * as long as this helper. Data arrives through setHotAppForumList, which also sets the click
 * handler. Binding configures the RecyclerView only once and attaches that adapter. A tap opens
 * the forum screen for the tapped item, using an Activity held only weakly so the row does not
 * keep it alive.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.market.activity.TutuAppForumActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 热门论坛帖子辅助类
 */

public class HotAppForumHelper implements ListItem {
    /**
     * Created in the constructor and reused by every bind, so data set before or after binding
     * ends up in the same adapter.
     */
    private MainListAdapter mainListAdapter;
    private WeakReference<Activity> activityWeakReference;

    public HotAppForumHelper(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_forum_hot_app_recyclerView);
        // A set layout manager marks a view that is already configured. This way rebinding does
        // not stack decorations, and the adapter is only swapped when it belongs to another helper.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        }
        // Reattaching the same adapter would make the list reload its views, so this only happens
        // when the view holds a different adapter.
        if (recyclerView.getAdapter() != mainListAdapter) {
            recyclerView.setAdapter(mainListAdapter);
        }

    }

    public void setHotAppForumList(List<ListItem> hotAppForumList) {
        // Replaces the whole list. The listener is set again on each call.
        if (mainListAdapter != null) {
            mainListAdapter.setAdapterData(hotAppForumList);
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if (activity == null) {
                        return;
                    }

                    // The cast requires every item in the list to be a HotAppForumItemHelper. The
                    // icon view of the tapped row is passed along with it.
                    HotAppForumItemHelper hotAppForumItem = (HotAppForumItemHelper) mainListAdapter.getAdapterList().get(position);
                    TutuAppForumActivity.StartAppForumActivity(activity, holder.getView(R.id.tutu_forum_hot_app_item_icon), hotAppForumItem);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_layout;
    }

    /**
     * Puts the normal margin on both sides of each item, but the outer side of the first and last
     * items uses the start margin instead. With one item, position 0 takes only the first branch.
     * Positions are compared against the adapter's current count, so the last-item spacing follows
     * data changes.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            } else if (parent.getChildLayoutPosition(view) == mainListAdapter.getItemCount() - 1) {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
            } else {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }

        }
    }
}
