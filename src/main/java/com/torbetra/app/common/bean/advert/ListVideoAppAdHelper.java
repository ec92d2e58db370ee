/*
 * Wraps one WindowFormatsAdView, created in the constructor, as a list row. onBind moves that same
 * view into whichever frame root is being bound and calls show, preLoadAd triggers its preload,
 * and onDestroy releases it. Because a single view instance is reused, binding a second row takes
 * the ad away from the first.
 */
package com.torbetra.app.common.bean.advert;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ads.view.WindowFormatsAdView;

import java.lang.ref.WeakReference;

public class ListVideoAppAdHelper implements ListItem {


    private WindowFormatsAdView tutuVideoAdView;

    private String adPositionCode;


    private WeakReference<Context> weakReference;

    public ListVideoAppAdHelper(Context context) {

        weakReference = new WeakReference<>(context);
        tutuVideoAdView = WindowFormatsAdView.create(context);
    }

    public void onDestroy() {
        if (tutuVideoAdView != null) {
            tutuVideoAdView.release();
        }
    }

    public void preLoadAd() {
        tutuVideoAdView.preload();
    }

    public void setAdPositionCode(String adPositionCode) {
        this.adPositionCode = adPositionCode;
    }

    @Override
    public int getItemLayoutId() {

        return R.layout.tutu_list_app_ad_layout;
    }

    @Override
    public void onBind(ViewHolder viewHolder) {
        // Any children left in a recycled root are cleared first, so the root ends up holding only
        // the ad view.
        FrameLayout adRootView = (FrameLayout) viewHolder.getConvertView();
        if (adRootView.getChildCount() != 0) {
            adRootView.removeAllViews();
        }
        // A view may have only one parent. If the ad view is still attached to another root, it
        // is detached from there before it is added here.
        if (tutuVideoAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tutuVideoAdView.getParent()).removeView(tutuVideoAdView);
        }
        adRootView.addView(tutuVideoAdView);
        tutuVideoAdView.show();
    }
}
