/*
 * Stand-in for the CloudTech ad SDK's CTAdEventListener: the callbacks of a native ad request.
 */
package com.cloudtech.ads.callback;

import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.vo.AdsNativeVO;

public abstract class CTAdEventListener {

    public void onAdviewGotAdSucceed(CTNative result) {
    }

    public void onAdsVoGotAdSucceed(AdsNativeVO result) {
    }

    public void onAdviewGotAdFail(CTNative result) {
    }

    public void onAdviewClicked(CTNative result) {
    }

    public void onAdviewClosed(CTNative result) {
    }
}
