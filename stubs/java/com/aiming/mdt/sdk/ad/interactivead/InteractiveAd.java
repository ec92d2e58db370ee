/*
 * Stand-in for the AdTiming SDK's InteractiveAd. It fetches no outside ad: loadAd fills the
 * placement with a plain placeholder at once (onADReady on the main thread), isReady holds until the
 * ad is shown, and show, having no ad page to open, closes it again (onADClose).
 */
package com.aiming.mdt.sdk.ad.interactivead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InteractiveAd {

    private final String placementId;
    private InteractiveAdListener listener;
    private boolean ready;

    public InteractiveAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ready = true;
                    listener.onADReady();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Context context) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClose();
                }
            }
        });
    }

    public void destroy(Context context) {
        listener = null;
        ready = false;
    }
}
