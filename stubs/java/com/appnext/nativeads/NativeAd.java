/*
 * Stand-in for the Appnext SDK's NativeAd. It loads no outside ad: loadAd reports onError
 * (no ads) on the main thread.
 */
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appnext.core.AppnextError;

public class NativeAd {

    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub it always reports NO_ADS on the main thread, unlike Appnext, which requests an
     * ad; with no listener set, nothing happens.
     */
    public void loadAd(NativeAdRequest request) {
        final NativeAdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(NativeAd.this, new AppnextError(AppnextError.NO_ADS));
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getIconURL() {
        return null;
    }

    public String getWideImageURL() {
        return null;
    }

    public String getStoreRating() {
        return null;
    }

    public void registerClickableViews(View view) {
    }
}
