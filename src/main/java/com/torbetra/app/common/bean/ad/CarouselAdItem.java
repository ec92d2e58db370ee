/*
 * List row that holds an activity plus a title and subtitle set through setters. On bind it only
 * empties the row's FrameLayout. Its lifecycle hooks have no body.
 */
package com.torbetra.app.common.bean.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;

public class CarouselAdItem implements ListItem {

    private Activity activity;
    private String title;
    private String subtitle;

    public CarouselAdItem(Activity activity, String key, String channel) {
        super();
        this.activity = activity;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onBind(ViewHolder holder) {
        FrameLayout view = (FrameLayout) holder.getConvertView();
        // Removing existing children stops a recycled cell from showing views from an earlier
        // bind. The cell is left empty afterwards.
        if (view.getChildCount() != 0) {
            view.removeAllViews();
        }
    }

    /**
     * The hooks onStart, onStop, onPause and onDestroy have empty bodies, so calling them has no
     * effect.
     */
    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_list_carousel_ad_layout;
    }

}
