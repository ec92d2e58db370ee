/*
 * A list item that shows a horizontal strip of channel cards inside one row of an outer list. Each
 * helper owns one MainListAdapter, created in the constructor. setSpacialChannelList fills that
 * adapter and installs a click listener, and onBind attaches the adapter to the row's
 * RecyclerView. A click opens a web page, an app detail page or a special detail page, depending
 * on the tapped item's type.
 */
package com.torbetra.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.util.AppUtils;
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

public class SpecialChannelHelper implements ListItem{
    /**
     * The activity is held weakly so the click listener does not keep it alive. Clicks made after
     * the activity is gone do nothing.
     */
    private WeakReference<Activity> activityWeakReference;
    private MainListAdapter mainListAdapter;

    public SpecialChannelHelper(Activity activity){
        activityWeakReference=new WeakReference<Activity>(activity);
        mainListAdapter =new MainListAdapter(activity);
    }

    public void clearSpecialData() {
        if (this.mainListAdapter!=null) {
            mainListAdapter.removeAllData();
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView=holder.getView(R.id.tutu_landscape_channel_recyclerView);

        // set up the horizontal list only once
        if (null == recyclerView.getLayoutManager()) {
            // A null layout manager marks a RecyclerView that this code has not set up yet.
            // Checking it means the decoration is added once, instead of piling up each time a
            // recycled row is bound again.
            recyclerView.addItemDecoration(new SpaceItemDecoration());
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter is attached only when a different one is present, so the strip is not reset
        // each time the outer row is bound again.
        if (recyclerView.getAdapter() != mainListAdapter) {
            recyclerView.setAdapter(mainListAdapter);
        }
    }

    public void setSpacialChannelList(List<ListItem> list) {
        if (mainListAdapter!=null) {
            mainListAdapter.setAdapterData(list);
            // The listener is replaced on every call. It reads the item at the clicked position
            // from the adapter list and casts it, so every item passed in must be a
            // SpecialChannelInfoHelper.
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity=activityWeakReference.get();
                    if (activity!=null) {
                        SpecialChannelInfoHelper infoHelper=(SpecialChannelInfoHelper)mainListAdapter.getAdapterList().get(position);
                        String typeString=infoHelper.getSpecialType();
                        // Type url with url_type inner_url opens the in-app web page, and any
                        // other url type goes to AppUtils.openUrl. Type app opens the app detail
                        // page by id. Every other type copies the icon into the detail icon and
                        // opens the special detail page.
                        if (StringUtils.isEqual(typeString, "url")) {
                             if (StringUtils.isEqual(infoHelper.getUrlType(), "inner_url")) {
                                 TutuWebActivity.startTutuWebActivity(activity, infoHelper.getLinkUrl());
                            }else {
                                AppUtils.openUrl(activity, infoHelper.getLinkUrl());
                             }
                        }else if(StringUtils.isEqual(typeString, "app")){
                             TutuAppDetailActivity.startAppDetailActivity(activity,infoHelper.getSpacialId());
                        }else {
                             infoHelper.setDetailIcon(infoHelper.getIcon());
                             TutuAppSpecialDetailActivity.startSpecialDetailActivity(activity,null,infoHelper);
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

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

   /**
    * Offsets are raw pixels. With three items, position 0 gets 45 left and 20 right, position 1
    * gets 20 on both sides, and position 2 gets 20 left and 45 right. A single item gets 45 and
    * 20, because the first-position check wins.
    */
   private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
       public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
           RecyclerView.Adapter adapter = parent.getAdapter();
           if(adapter != null && adapter.getItemCount() > 0) {
               // wider outer margin on the first and last item
               outRect.top = 0;
               outRect.bottom = 0;
               int childLayoutPosition = parent.getChildLayoutPosition(view);
               if (parent.getChildLayoutPosition(view) == 0) {
                   outRect.left = 45;
                   outRect.right = 20;
               }else if (childLayoutPosition==adapter.getItemCount()-1) {
                   outRect.left = 20;
                   outRect.right = 45;
               }else {
                   outRect.left = 20;
                   outRect.right = 20;
               }
           }
       }
   }
}
