/*
 * Embeds a horizontally scrolling row of special channel cards in an outer list and routes a tap
 * on a card by its type. The binder owns one MainListAdapter for its whole life: onBind attaches
 * it to the row's RecyclerView, setListData fills it and sets the click listener, and clearData
 * empties it. A url card opens in the in-app web screen or the external browser, an app card opens
 * the app detail screen, and any other type opens the special detail screen. The activity is held
 * weakly, so a tap after it is gone does nothing.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.util.BrowserUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.market.activity.TutuAppDetailActivity;
import com.torbetra.market.activity.TutuAppSpecialDetailActivity;
import com.torbetra.market.activity.TutuWebActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class LandscapeChannelBinder implements ListItem {

    private MainListAdapter adapter;

    private WeakReference<Activity> activityRef;

    public LandscapeChannelBinder(Activity activity){
        activityRef = new WeakReference<>(activity);
        adapter = new MainListAdapter(activity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // Setup runs only on a RecyclerView without a layout manager yet, so rebinding a recycled
        // row does not add a second decoration with doubled offsets.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.addItemDecoration(new LandscapeChannelItemDecoration());
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), RecyclerView.HORIZONTAL, false));
        }
        // Setting the same adapter again would rebuild the child views, so it is only set when the
        // view shows something else.
        if(recyclerView.getAdapter() != adapter){
            recyclerView.setAdapter(adapter);
        }
    }

    public void setListData(List<ListItem> items){
        if(adapter != null){
            adapter.setAdapterData(items);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityRef.get();
                    if(activity != null){
                        // Every item given to setListData must be a SpecialChannelInfoHelper,
                        // because the clicked entry is cast to that type by position.
                        SpecialChannelInfoHelper specialChannelInfoHelper = (SpecialChannelInfoHelper) adapter.getAdapterList().get(position);
                        String type = specialChannelInfoHelper.getSpecialType();
                        if(StringUtils.equals(type, "url")){
                            // Only a urlType of exactly inner_url stays inside the app; any other
                            // value, empty included, goes to the system browser.
                            if(StringUtils.equals(specialChannelInfoHelper.getUrlType(), "inner_url")){
                                TutuWebActivity.startTutuWebActivity(activity, specialChannelInfoHelper.getLinkUrl());
                            }else{
                                BrowserUtils.openUrl(activity, specialChannelInfoHelper.getLinkUrl());
                            }
                        }else if(StringUtils.equals(type, "app")){
                            TutuAppDetailActivity.startAppDetailActivity(activity, specialChannelInfoHelper.getSpacialId());
                        }else{
                            // Any other type is treated as a special channel. The item's specialId
                            // is its channel id (relate_id, read by SpecialChannelInfoHelper), set again
                            // before launch.
                            specialChannelInfoHelper.setSpacialId(specialChannelInfoHelper.getSpacialId());
                            TutuAppSpecialDetailActivity.startSpecialDetailActivity(activity, null, specialChannelInfoHelper);
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * Empties the inner list while keeping the adapter and its listener, so setListData can refill
     * it later.
     */
    public void clearData(){
        if(adapter != null){
            adapter.removeAllData();
        }
    }

    private class LandscapeChannelItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            // Offsets are raw pixel counts rather than dimension resources, and they apply only
            // when the view's adapter has items. With four items, position 0 gets 45 left and 20
            // right, position 3 gets 20 left and 45 right, and positions 1 and 2 get 20 on each
            // side. A lone item takes the first branch.
            if(adapter != null && adapter.getItemCount() > 0){
                outRect.top = 0;
                outRect.bottom = 0;
                if(parent.getChildLayoutPosition(view) == 0){
                    outRect.left = 45;
                    outRect.right = 20;
                }else if(parent.getChildLayoutPosition(view) == adapter.getItemCount() - 1){
                    outRect.left = 20;
                    outRect.right = 45;
                }else{
                    outRect.left = 20;
                    outRect.right = 20;
                }
            }
        }
    }
}
