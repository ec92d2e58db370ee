/*
 * Ad view for the app-list format, a thin subclass of BasicFormatsAdViewImpl whose only change is
 * supplying an AppListAdHolder as its child holder.
 */
package com.torbetra.app.ads.view;

import android.content.Context;

import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;
import com.torbetra.app.ads.view.applist.AppListAdHolder;

public class AppListFormatsAdView extends BasicFormatsAdViewImpl {

    public AppListFormatsAdView(Context context) {
        super(context);
    }

    public static AppListFormatsAdView create(Context context) {
        return new AppListFormatsAdView(context);
    }


    @Override
    protected AdViewHolder createChildAdView() {
        // A fresh holder is built on each call, never shared.
        return new AppListAdHolder();
    }
}
