/*
 * Stand-in for the AdTiming SDK's INativeViewEvent: binds a loaded ad to a NativeAdView.
 */
package com.aiming.mdt.sdk.ad.nativead;

public interface INativeViewEvent {
    void registerView(NativeAdView nativeAdView);

    void destroy();
}
