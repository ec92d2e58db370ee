/*
 * Android list row that embeds the AdContainerView returned by AdContainerView.getInstance for its
 * context. Binding empties the row's FrameLayout, attaches the ad view only when it has no parent,
 * then calls show. pause and release pass straight through to that ad view.
 */
package com.torbetra.app.common.bean.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ads.view.AdContainerView;

import java.lang.ref.WeakReference;

public class AdContainerItem implements ListItem {

    private AdContainerView adView;
    private WeakReference<Context> contextRef;
    private String adTag;

    public AdContainerItem(Context context) {
        super();
        this.contextRef = new WeakReference<>(context);
        adView = AdContainerView.getInstance(context);
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void pause() {
        adView.pause();
    }

    @Override
    public void onBind(ViewHolder holder) {
        FrameLayout v = (FrameLayout) holder.getConvertView();
        // Earlier children are cleared so a recycled cell never shows leftovers. The ad view is
        // added only when parentless, because Android's addView throws for a child that is still
        // attached to another ViewGroup.
        if (v.getChildCount() != 0) {
            v.removeAllViews();
        }
        if (adView.getParent() == null) {
            v.addView(adView);
        }
        adView.show();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_list_app_ad_layout;
    }

    public void release() {
        if (adView != null) {
            adView.release();
        }
    }

}
