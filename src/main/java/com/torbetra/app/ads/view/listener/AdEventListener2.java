/*
 * Callbacks for ad exposure, click and close, and for loading either an ad view or a ZCNative ad.
 */
package com.torbetra.app.ads.view.listener;

import com.torbetra.app.ad.core.AbstractAdView;
import com.zcoup.base.core.ZCNative;

public interface AdEventListener2 {

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();

    void onAdLoaded(AbstractAdView adView);

    void onNativeLoaded(ZCNative nativeAd);
}
