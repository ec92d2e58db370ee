/*
 * Wraps one Google Mobile Ads unified native ad request for a NativeAdManager. loadAd2 builds an
 * AdLoader with this object as the loaded listener, and each outcome goes back to the manager
 * through failAd, onAdLoaded or notifyOpened. On success the headline, body and call-to-action are
 * copied into a new AdInfo. The stored ad is later handed to an AdmobNativeView by
 * createNativeView, and release tears down that view and the ad.
 */
package com.pelderix.nativead;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeAd extends AdViewBase implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private String adUnitId;
    private AdConfig2 adSource;
    private Context context;
    private UnifiedNativeAd nativeAd;

    public AdMobNativeAd(Context context, AdConfig2 adSource, String adUnitId, NativeAdManager manager) {
        super(manager);
        this.adSource = adSource;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void loadAd2() {
        this.loading.set(false);
        // Without a context no loader can be built, so the manager gets failure "2008" and no
        // request is sent.
        if (this.context == null) {
            this.manager.failAd(this, "2008");
            return;
        }
        // The loader is built on the application context and asks for a single image per ad.
        AdLoader build = new AdLoader.Builder(this.context.getApplicationContext(), this.adUnitId).forUnifiedNativeAd(this).withNativeAdOptions(new NativeAdOptions.Builder().setRequestMultipleImages(false).build()).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = "admob status:" + errorCode;
                // The SDK error code is only logged, and the manager always receives "2001"
                // whatever errorCode is.
                AdMobNativeAd.this.manager.failAd(AdMobNativeAd.this, "2001");
                AdLog.log(message);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdMobNativeAd.this.manager.notifyOpened(AdMobNativeAd.this);
            }
        }).build();
        build.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Success callback from the AdLoader; onAdLoaded is called last so the manager already sees
     * the filled AdInfo.
     */
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        this.nativeAd = unifiedNativeAd;
        this.adInfo = new AdInfo();
        this.adInfo.setType(1);
        this.adInfo.setTitle(unifiedNativeAd.getHeadline());
        this.adInfo.setDesc(unifiedNativeAd.getBody());
        this.adInfo.setCallToActionText(unifiedNativeAd.getCallToAction());
        this.manager.onAdLoaded(this);
    }

    @Override
    public String getAdType() {
        return "1";
    }

    @Override
    public INativeViewEvent createNativeView(Context context2) {
        // Any earlier view event is destroyed first, so at most one view stays registered for this
        // ad.
        if (!(this.nativeViewEvent == null)) {
            this.nativeViewEvent.destroy();
        }
        UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context2);
        this.nativeViewEvent = new AdmobNativeView(context2, this.nativeAd, unifiedNativeAdView);
        return this.nativeViewEvent;
    }

    @Override
    public void release() {
        if (this.nativeViewEvent != null) {
            this.nativeViewEvent.destroy();
        }
        // adInfo is cleared only when an ad was loaded; after that the manager's ready and click
        // checks report "2013".
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.adInfo = null;
        }
    }
}
