/*
 * Loads a static native ad through the MoPub SDK and reports results to the shared ad manager.
 * loadAd clears the loading flag and sends the request on the UI thread, using a renderer bound to
 * three generated view ids. The SDK then calls onNativeLoad or onNativeFail on this object. A
 * successful load stores the ad, fills adInfo from its text fields and fetches the icon and main
 * image bytes. Only the main image result decides whether the manager hears loaded or error.
 */
package com.pelderix.nativead;

import android.content.Context;
import android.view.View;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.concurrent.atomic.AtomicInteger;

public class MoPubNativeAd extends AdViewBase implements MoPubNative.MoPubNativeNetworkListener {
    /**
     * Static initialisers run in text order, so idSource exists before the three ids below take 1,
     * 2 and 3.
     */
    private static final AtomicInteger idSource = new AtomicInteger(1);
    public static final int mainImageViewId = nextId();
    public static final int privacyIconViewId = nextId();
    public static final int callToActionViewId = nextId();
    private String placementId;
    private byte[] iconBytes;
    private byte[] mainImageBytes;
    private int imageWidth = 1200;
    private int imageHeight = 627;
    private Context context;
    private com.mopub.nativeads.NativeAd nativeAd;
    private AdConfig2 adConfig;

    public MoPubNativeAd(Context context, AdConfig2 adConfig, String placementId, NativeAdManager nativeAdManager) {
        super(nativeAdManager);
        this.context = context;
        this.adConfig = adConfig;
        this.placementId = placementId;

    }

    /**
     * Returns the current id and advances the counter with compareAndSet, retrying if another
     * thread moved it first; the call that returns 0x00FFFFFF resets the counter to 1.
     */
    private static int nextId() {
        for (; ; ) {
            final int result = idSource.get();
            // Wrap around to 1 once the id leaves the 24-bit range.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (idSource.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public byte[] getMainImageBytes() {
        return mainImageBytes;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        String error = "MoPub errorCode : " + errorCode.toString();
        // Every network failure reports the same code "2001"; the specific error code only goes to
        // the log.
        manager.onAdError(this, "2001");
        AdLog2.log(error);
    }

    @Override
    public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {
        try {
            // Bytes from an earlier load are cleared first, so the getters return null until the
            // new downloads succeed.
            iconBytes = null;
            mainImageBytes = null;

            // The ad is processed only while loading is false, which loadAd sets before each
            // request.
            if (!loading.get()) {
                nativeAd = ad;
                nativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onClick(View view) {
                        manager.onAdClick(MoPubNativeAd.this);

                    }
                });
                // The cast assumes the static renderer registered in loadAd; an exception here is
                // reported through the catch below as "2004".
                StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();

                // A failed icon download only leaves iconBytes null and reports nothing to the
                // manager.
                AdManager.getInstance().loadBytes(this.context, staticNativeAd.getIconImageUrl(), new AdManager.AdDataListener() {
                    @Override
                    public void onFailed(String s) {
                        iconBytes = null;
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        iconBytes = data;
                    }
                });

                adInfo = new AdInfo();
                adInfo.setDesc(staticNativeAd.getText());
                adInfo.setType(3);
                adInfo.setCallToActionText(staticNativeAd.getCallToAction());
                adInfo.setTitle(staticNativeAd.getTitle());

                AdManager.getInstance().loadBytes(this.context, staticNativeAd.getMainImageUrl(), new AdManager.AdDataListener() {
                    @Override
                    public void onFailed(String s) {
                        mainImageBytes = null;
                        manager.onAdError(MoPubNativeAd.this, s);
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        mainImageBytes = data;
                        manager.onAdLoaded(MoPubNativeAd.this);
                    }
                });

            }
        } catch (Exception e) {
            manager.onAdError(this, "2004");
            AdLog2.logException("MoPub error:", e);
        }
    }

    @Override
    public INativeViewEvent createViewEvent(Context context) {
        // Only one view event is kept: the previous one is destroyed before a new one wraps the
        // current nativeAd.
        if (viewEvent != null) {
            viewEvent.destroy();
        }

        viewEvent = new NativeAdEventView(context, this, nativeAd);
        return viewEvent;
    }

    @Override
    public void loadAd() {
        loading.set(false);
        // The outcome of this request arrives through this object's onNativeLoad or onNativeFail.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewBinder viewBinder = new ViewBinder.Builder(mainImageViewId)
                        .privacyInformationIconImageId(privacyIconViewId)
                        .callToActionId(callToActionViewId)
                        .build();

                MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                MoPubNative moPubNative = new MoPubNative(context, placementId, MoPubNativeAd.this);
                moPubNative.registerAdRenderer(adRenderer);
                moPubNative.makeRequest();

            }
        });
    }

    @Override
    public String getAdFormat() {
        return "8";
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    @Override
    public void release() {
        if (viewEvent != null) {
            viewEvent.destroy();
        }

        // adInfo is cleared only when an ad was loaded; the view event is destroyed, but the field
        // stays set.
        if (nativeAd != null) {
            nativeAd.destroy();
            adInfo = null;
        }
    }

}
