/*
 * Stand-in for the AdTiming SDK's InteractiveAd. It loads no outside ad: loadAd reports onADFail
 * (no fill) on the main thread, isReady stays false and show does nothing.
 */
package com.aiming.mdt.sdk.ad.interactivead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InteractiveAd {

    private final String placementId;
    private InteractiveAdListener listener;

    public InteractiveAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        final InteractiveAdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onADFail("no fill for placement " + placementId);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
