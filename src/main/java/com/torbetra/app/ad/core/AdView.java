package com.torbetra.app.ad.core;

import android.view.View;

import com.torbetra.app.advert.AdvertInfo;
import com.zcoup.base.core.ZCNative;

/**
 * A screen or view that shows one ad of the older chain (WeakAdListener, BaseAdvert,
 * AdtimingListener): it gets the filled advert, the failure, the click and the ready signal.
 */
public interface AdView {

    View getClickView();

    void setTutuAdvert(AdvertInfo advert);

    void getAdFailed();

    void onNativeAd(ZCNative nativeAd);

    void onAdReady();
}
