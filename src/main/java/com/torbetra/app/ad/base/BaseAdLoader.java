/*
 * Base for ad loaders: a subclass is configured through the setters, then load and show are
 * called, and release is an optional hook. The constructor reads the Android context from the SDK
 * config, so that config must exist before any loader is built.
 */
package com.torbetra.app.ad.base;

import android.app.Activity;
import android.content.Context;

import com.torbetra.app.ads.common.AdSdkConfig;
import com.torbetra.app.ad.core.TutuAdView;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.sdk.holder.UnityAdManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告加载抽象类
 */
public abstract class BaseAdLoader {

    /**
     * Load-state codes: failure is negative, and the other states count up from idle.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = -1;

    /**
     * 广告类型
     */
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_FLEXVIEW = "flexview";
    public static final String TYPE_MYOFFER = "myoffer";
    public static final String TYPE_ADMOB = "admob";
    public static final String TYPE_APPLOVIN = "applovin";
    public static final String TYPE_BRALAVO = "bralavo";
    public static final String TYPE_YEAHMOBI = "yeahmobi";
    public static final String TYPE_ADTIMING = "adtiming";
    public static final String TYPE_MINTEGRAL = "mintegral";

    /**
     * Source-only retention, so the annotation is dropped at compile time and has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSourceType {
    }

    protected String placementId;
    protected String adUnitId;
    protected Activity activity;
    protected Context context;

    protected TutuAdView adCore;

    public BaseAdLoader() {
        context = getSdk().getContext();
    }

    public abstract void load();
    public abstract void show();
    /**
     * Empty by default; subclasses override it to free their own resources.
     */
    public void release() {

    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdCore(TutuAdView adCore) {
        this.adCore = adCore;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * setAdCore must have been called first, because the advert is handed straight to adCore.
     */
    public void bindAdvert(AdvertInfo advert) {
        adCore.setTutuAdvert(advert);
    }

    /**
     * Throws IllegalStateException when UnityAdManager has no config, which also makes the
     * constructor throw.
     */
    protected AdSdkConfig getSdk() {
        AdSdkConfig sdkConfig = UnityAdManager.getSdkConfig();
        if (sdkConfig == null) {
            throw new IllegalStateException("Please initialize TutuAdSdk first");
        }
        return sdkConfig;
    }
}
