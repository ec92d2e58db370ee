/*
 * Ad view for the carousel format that supplies a CarouselAdHolder as its child and forwards
 * padding and image-radius settings to whichever child holder it currently has.
 */
package com.torbetra.app.ads.view;

import android.content.Context;

import com.torbetra.app.ad.core.AdViewHolder;
import com.torbetra.app.ad.core.BasicFormatsAdViewImpl;
import com.torbetra.app.ads.view.carousel.CarouselAdHolder;

public class CarouselFormatsAdView extends BasicFormatsAdViewImpl {

    public CarouselFormatsAdView(Context context) {
        super(context);
    }

    public static CarouselFormatsAdView create(Context context) {
        return new CarouselFormatsAdView(context);
    }

    @Override
    protected AdViewHolder createChildAdView() {
        return new CarouselAdHolder();
    }

    public void setChildPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        // Both setters silently do nothing while there is no child holder, so calls made before
        // one exists are lost.
        if (getFormatsChildAdView() != null) {
            getFormatsChildAdView().setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    public void setAdsImageRadius(int radius) {
        if (getFormatsChildAdView() != null) {
            getFormatsChildAdView().setImageRadius(radius);
        }
    }
}
