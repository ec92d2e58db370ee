/*
 * Callbacks an ad provider uses on a host view: advert received, failure, opened, and the click
 * target.
 */
package com.torbetra.app.ad.core;

import android.view.View;

import com.torbetra.app.advert.model.AdvertInfo;

public interface TutuAdView<T extends View> {
    void setTutuAdvert(AdvertInfo advert);

    void getAdFailed();

    void onAdOpened();

    T getClickView();
}
