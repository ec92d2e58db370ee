/*
 * Ad view for the banner format, differing from BasicFormatsAdViewImpl only in supplying a
 * BannerAdHolder as its child holder.
 */
package com.torbetra.app.ads.view;

import android.content.Context;

import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;
import com.torbetra.app.ads.view.banner.BannerAdHolder;

public class BannerFormatsAdView extends BasicFormatsAdViewImpl {

    public BannerFormatsAdView(Context context) {
        super(context);
    }

    /**
     * Static factory, equivalent to calling the constructor directly.
     */
    public static BannerFormatsAdView create(Context context) {
        return new BannerFormatsAdView(context);
    }

    @Override
    protected AdViewHolder createChildAdView() {
        return new BannerAdHolder();
    }
}
