/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's AdEventListener: the callbacks of a native ad
 * request.
 */
package com.zcoup.base.callback;

import com.zcoup.base.core.ZCNative;
import com.zcoup.base.vo.AdsVO;

public abstract class AdEventListener {

    public void onReceiveAdSucceed(ZCNative nativeAd) {
    }

    public void onReceiveAdVoSucceed(AdsVO adsVO) {
    }

    public void onReceiveAdFailed(ZCNative nativeAd) {
    }

    public void onLandPageShown(ZCNative nativeAd) {
    }

    public void onAdClicked(ZCNative nativeAd) {
    }

    public void onAdClosed(ZCNative nativeAd) {
    }
}
