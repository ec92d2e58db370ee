/*
 * Contract through which ad views report a loaded native ad, a loaded open-ad view, a close, a
 * click or a failure.
 */
package com.torbetra.app.ads.view.callback;

import com.torbetra.app.ad.core.BaseOpenAdView;
import com.zcoup.base.core.ZCNative;

public interface AdViewCallback {

    void onNativeAdLoaded(ZCNative ad);

    void onAdLoaded(BaseOpenAdView view);

    void onAdClosed();

    void onAdClicked();

    void onAdFailed();

}
