/*
 * Row holding a horizontally scrolling list of wallpaper special items. The item owns a nested
 * MainListAdapter, and onBind attaches it to the row's RecyclerView. setItems replaces the
 * adapter's data and installs a click handler that opens the special's page for the tapped entry.
 * The activity is held weakly so this item does not keep it alive; clicks after the activity is
 * gone do nothing.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.market.activity.TutuWallpaperSpecialActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 横向滚动的壁纸专题列表项
 */
@Deprecated
public class LandscapeChannelItem implements ListItem {

    private MainListAdapter listAdapter;

    private WeakReference<Activity> activityRef;

    public LandscapeChannelItem(Activity activity) {
        activityRef = new WeakReference<>(activity);
        listAdapter = new MainListAdapter(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {

        final RecyclerView recyclerView = holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // A null layout manager marks a fresh view, so the one-time setup runs once per view and
        // the spacing decoration is not added again on each rebind.
        if (recyclerView.getLayoutManager() == null) {

            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new ItemSpacingDecoration());
        }
        // Skips reattaching the same adapter when the view is bound again.
        if (recyclerView.getAdapter() != listAdapter) {
            recyclerView.setAdapter(listAdapter);
        }
    }


    /**
     * Every entry must be a WallpaperSpecialItem, since the click handler casts the tapped entry
     * to one.
     */
    public void setItems(final List<ListItem> adapterItems) {
        if (listAdapter != null) {

            listAdapter.setAdapterData(adapterItems);
            listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        TutuWallpaperSpecialActivity.StartWallpaperSpecialActivity(activity, ((WallpaperSpecialItem) listAdapter.getAdapterList().get(position)).getSpecialId());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }

    }


    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Offsets are raw pixels. With three entries, position 0 gets left 10 and right 14,
            // position 1 gets 14 and 14, and position 2 gets 14 and 10. A lone entry matches the
            // first branch and gets 10 and 14.
            if (parent.getChildLayoutPosition(view) == 0) {//recyclerView第一个
                outRect.left = 10;
                outRect.right = 14;
            } else if (parent.getChildLayoutPosition(view) == listAdapter.getItemCount() - 1) {
                outRect.left = 14;
                outRect.right = 10;
            } else {
                outRect.left = 14;
                outRect.right = 14;
            }
        }
    }

}
