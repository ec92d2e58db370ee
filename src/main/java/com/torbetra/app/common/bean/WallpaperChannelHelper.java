/*
 * Provides a list row that hosts a horizontal RecyclerView of wallpaper channels. Each helper
 * creates one MainListAdapter in its constructor and reattaches it on every bind.
 * setWallpaperChannelList puts the channel items into that adapter and installs a click listener
 * that opens TutuWallpaperSpecialActivity for the tapped channel id.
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

@Deprecated
public class WallpaperChannelHelper implements ListItem {

    /**
     * Holds the activity weakly so the click listener does not keep it alive. Once the activity is
     * collected, taps do nothing.
     */
    private WeakReference<Activity> activityWeakReference;
    private MainListAdapter mainListAdapter;

    public WallpaperChannelHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    @Override public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    @Override public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // Setup runs only while the RecyclerView has no layout manager. A recycled view already
        // has its decoration, and repeating addItemDecoration would stack the spacing.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(holder.getConvertView().getContext(),
                            RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        }
        // The adapter is set only when a different one is attached, so rebinding the same row does
        // not reattach the adapter it already has.
        if (recyclerView.getAdapter() != mainListAdapter) {
            recyclerView.setAdapter(mainListAdapter);
        }
    }

    /**
     * Each call replaces both the adapter data and the click listener. The click handler casts the
     * item at the tapped position to WallpaperChannelInfoHelper, so the list must hold only that
     * type.
     */
    public void setWallpaperChannelList(List<ListItem> mListItems) {
        if (mainListAdapter != null) {
            mainListAdapter.setAdapterData(mListItems);
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        TutuWallpaperSpecialActivity.StartWallpaperSpecialActivity(activity,
                                ((WallpaperChannelInfoHelper) mainListAdapter.getAdapterList().get(
                                        position)).getWallpaperChannelId());
                    }
                }

                @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder,
                        int position) {
                    return false;
                }
            });
        }
    }

    /**
     * Inner class so it can read the item count of the enclosing helper's adapter. It sets left
     * and right pixel offsets: the first item gets 10 and 14, the last item gets 14 and 10, and
     * all others get 14 on both sides. Neighbours therefore sit 28 apart. With three items,
     * positions 0, 1 and 2 take the first, middle and last branches. A single item matches the
     * first branch, so it gets 10 and 14.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 10;
                outRect.right = 14;
            } else if (parent.getChildLayoutPosition(view) == mainListAdapter.getItemCount() - 1) {
                outRect.left = 14;
                outRect.right = 10;
            } else {
                outRect.left = 14;
                outRect.right = 14;
            }

        }
    }

}
