/*
 * Abstract base for one ad format: subclasses implement load and show, and this class holds the
 * shared inputs (application context, activity, ad unit id, placement and AdView listener) that
 * callers set through setters before loading. The context is taken from UnityAdManager's SDK
 * config when the object is built. It also defines integer load-state codes used by subclasses and
 * string constants naming ad types and networks.
 */
package com.torbetra.app.base;

import android.app.Activity;
import android.content.Context;

import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.sdk.holder.UnityAdManager;
import com.torbetra.app.ads.common.AdSdkConfig;
import com.torbetra.app.ad.core.AdView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告基类
 */
public abstract class BaseAdvert {

    /**
     * 广告加载状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdState {}
    /**
     * Load-state codes for a subclass's own state field; FAILED is negative, apart from the 0-1-2
     * progression. AdtimingInterstitial moves IDLE or FAILED to LOADING, then to LOADED or FAILED.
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

    /**
     * 广告数据源
     */
    public static final String NETWORK_ADMOB = "admob";
    public static final String NETWORK_APPLOVIN = "applovin";
    public static final String NETWORK_BRALAVO = "bralavo";
    public static final String NETWORK_YEAHMOBI = "yeahmobi";
    public static final String NETWORK_ADTIMING = "adtiming";
    public static final String NETWORK_MINTEGRAL = "mintegral";



    /**
     * Set once in the constructor and passed by subclasses to SDK calls.
     */
    protected Context context;

    /**
     * Must be set through setListener before setAdvertInfo runs, since that method calls it
     * directly.
     */
    protected AdView listener;

    protected Activity activity;

    /**
     * Read by subclasses when they create the SDK ad object, so set it before show.
     */
    protected String adUnitId;

    protected String placement;

    public BaseAdvert() {
        // Throws IllegalStateException when UnityAdManager has no config, so no subclass can be created
        // before the SDK is initialized. The context is fixed at construction.
        this.context = getSdk().getContext();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Reads the shared config from UnityAdManager on every call and fails fast with
     * IllegalStateException while none is set.
     */
    protected AdSdkConfig getSdk() {
        AdSdkConfig sdk = UnityAdManager.getSdkConfig();
        if (sdk == null) {
            throw new IllegalStateException("Please initialize TutuAdSdk first");
        }

        return sdk;
    }
    public void setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
    }

    public void setListener(AdView listener) {
        this.listener = listener;
    }


    /**
     * Throws NullPointerException if setListener has not been called with a non-null view.
     */
    public void setAdvertInfo(AdvertInfo advertInfo) {
        listener.setTutuAdvert(advertInfo);
    }

    public abstract void load();

    /**
     * Empty by default; subclasses that hold SDK ad objects override it to destroy them.
     */
    public void release(){}
    public abstract void show();

}
