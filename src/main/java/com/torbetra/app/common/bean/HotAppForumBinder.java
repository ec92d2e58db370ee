/*
 * Embeds a horizontally scrolling list of hot app forums as one row of an outer list. The
 * constructor builds a MainListAdapter that lives as long as the binder. onBind attaches that
 * adapter to whatever RecyclerView the row is given, and setListData fills it and installs a click
 * listener that opens the forum screen for the tapped item. The inner decoration spaces the items,
 * and the activity is held weakly so clicks after it is gone do nothing.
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
import com.torbetra.market.activity.TutuAppForumActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class HotAppForumBinder implements ListItem {

    /**
     * Created once per binder and reattached on every bind, so the inner list's data survives the
     * outer row being recycled.
     */
    private MainListAdapter adapter;

    private WeakReference<Activity> activityRef;

    public HotAppForumBinder(Activity activity){
        activityRef = new WeakReference<>(activity);
        adapter = new MainListAdapter(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_forum_hot_app_recyclerView);
        // A null layout manager marks a RecyclerView not yet set up. Running the setup only then
        // keeps repeated binds from stacking another item decoration, whose offsets would add up.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new HotAppItemDecoration());
        }
        // Skips setAdapter when this view already shows this adapter, since swapping adapters
        // rebuilds all child views.
        if(recyclerView.getAdapter() != adapter){
            recyclerView.setAdapter(adapter);
        }
    }

    public void setListData(List<ListItem> items){
        if(adapter != null){
            adapter.setAdapterData(items);
            // The listener is replaced on each call, and it casts the clicked entry to
            // HotAppForumItemHelper, so every item passed in must be of that type.
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityRef.get();
                    if(activity != null){
                        HotAppForumItemHelper appForumItemHelper = (HotAppForumItemHelper)adapter.getAdapterList().get(position);
                        TutuAppForumActivity.StartAppForumActivity(activity, holder.getView(R.id.tutu_forum_hot_app_item_icon), appForumItemHelper);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    private class HotAppItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Compares against the binder's own adapter count. With three items, position 0 gets
            // margin_start on the left, position 2 gets it on the right, and position 1 gets the
            // plain margin on both sides. A single item takes only the first branch.
            if(parent.getChildLayoutPosition(view) == 0){
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }else if(parent.getChildLayoutPosition(view) == adapter.getItemCount() - 1){
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
            }else{
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }
        }
    }
}
