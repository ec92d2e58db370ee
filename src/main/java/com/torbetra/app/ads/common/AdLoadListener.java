/*
 * Callbacks a caller registers to hear an ad's load result, click, impression and close.
 */
package com.torbetra.app.ads.common;

import com.torbetra.app.advert.model.AdvertInfo;

public interface AdLoadListener {
    void onAdLoaded(AdvertInfo info);

    void onAdLoadFailed(String errMsg);

    void onAdClicked(String adUuid);

    void onAdImpression(AdvertInfo info);

    void onAdClosed();
}
