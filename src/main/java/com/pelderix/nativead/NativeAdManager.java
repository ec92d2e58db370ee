/*
 * Native-ad front end that drives BaseAdManager's load cycle and reports results to one
 * NativeAdListener. load reports an event and calls startLoad, and AdFactory builds the ad objects
 * through createAds. The base-class hooks onAdReady, onAdRelease and attachAd are routed to
 * notifyAdReady, releaseAd and notifyAdClicked. getNativeViewEvent hands out a view from the
 * current ad. Ready and click notifications report failure "2013" instead when the ad has no
 * AdInfo.
 */
package com.pelderix.nativead;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeEvent;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;

import java.util.List;

public class NativeAdManager extends BaseAdManager implements INativeEvent {

    private NativeAdListener adListener;

    public NativeAdManager(Context context, AdConfig2 adConfig, NativeAdListener adListener) {
        this.adListener = adListener;
        init(context, adConfig, 1);
    }

    /**
     * Attaching an ad is reported to the listener as a click.
     */
    @Override
    public void attachAd(AdBaseView adBase) {
        notifyAdClicked((AdViewBase) adBase);
    }

    @Override
    protected List<AdViewBase> createAds(Context context, AdConfig2 adConfig) {
        List<AdViewBase> buildAds = AdFactory.getInstance().buildAds(context, adConfig, this);
        return buildAds;
    }

    @Override
    protected void onAdReady(AdBaseView adBase) {
        notifyAdReady((AdViewBase) adBase);
    }

    /**
     * Releases every non-null ad but keeps the list; a null list makes this a no-op.
     */
    @Override
    public void destroy() {
        if (this.adList == null) {
            return;
        }
        for (AdViewBase adViewBase : this.adList) {
            if (adViewBase != null) {
                adViewBase.release();
            }
        }
    }

    @Override
    protected void onAdRelease(AdBaseView adBase) {
        releaseAd((AdViewBase) adBase);
    }

    @Override
    public INativeViewEvent getNativeViewEvent(Context context) {
        // A null context fails with "2008" and no ad is current yet fails with "2007"; both paths
        // return null and tell the listener only if one is set.
        if (context == null) {
            if (this.adListener != null) {
                this.adListener.onADFail("2008");
            }
            return null;
        }
        if (this.currentAd != null) {
            ((AdViewBase) this.currentAd).track(context, "getNativeAdview", 5, AdUtils.getSeed(), 1);
            INativeViewEvent createNativeView = ((AdViewBase) this.currentAd).createNativeView(context);
            return createNativeView;
        }
        if (this.adListener != null) {
            this.adListener.onADFail("2007");
        }
        return null;
    }

    @Override
    public void load() {
        EventReporter.report(this.adType, this.adPosition, "0", "3");
        startLoad();
    }

    public void notifyAdClicked(AdViewBase adViewBase) {
        if (this.adListener == null) {
            return;
        }
        // An AdMobNativeAd that has been released has a null AdInfo, so a click on it is reported
        // as "2013" rather than onADClick.
        if (adViewBase.getAdInfo() != null) {
            this.adListener.onADClick(adViewBase.getAdInfo());
        } else {
            this.adListener.onADFail("2013");
        }
    }

    @Override
    protected void notifyFail(String errorCode) {
        if (this.adListener != null) {
            this.adListener.onADFail(errorCode);
        }
    }

    protected void notifyAdReady(AdViewBase adViewBase) {
        EventReporter.report(this.adType, this.adPosition, "0", "4");
        if (this.adListener != null) {
            if (adViewBase.getAdInfo() == null) {
                this.adListener.onADFail("2013");
            } else {
                this.adListener.onADReady(adViewBase.getAdInfo());
            }
        }
    }

    /**
     * A released ad is immediately reloaded through loadAd2. The report is skipped only for type
     * "0", so an AdMob ad of type "1" reports before reloading.
     */
    protected void releaseAd(AdViewBase adViewBase) {
        if (adViewBase == null) {
            return;
        }
        if (!adViewBase.getAdType().equals("0")) {
            EventReporter.report(this.adType, this.adPosition, adViewBase.getAdType(), "1");
        }
        adViewBase.loadAd2();
    }
}
