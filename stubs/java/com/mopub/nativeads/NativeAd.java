/*
 * Stand-in for the MoPub SDK's NativeAd: a loaded ad and its event listener.
 */
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;

    public NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    /**
     * Stored but never called, unlike MoPub, which reports impressions and clicks to it.
     */
    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void destroy() {
        eventListener = null;
    }
}
