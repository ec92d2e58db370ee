/*
 * Stand-in for the MoPub SDK's MoPubNative. It loads no outside ad: makeRequest reports
 * onNativeFail(NETWORK_NO_FILL) on the main thread.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the renderer, which MoPub keeps to draw loaded ads; none load here.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void makeRequest() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }
}
