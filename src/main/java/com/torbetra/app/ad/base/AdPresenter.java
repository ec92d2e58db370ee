/*
 * Keeps the ad view through a weak reference so the presenter does not hold it alive; subclasses
 * reach it through getAd, which may return null.
 */
package com.torbetra.app.ad.base;

import com.torbetra.app.ad.core.TutuAdView;

import java.lang.ref.WeakReference;

/**
 * 持有广告视图的弱引用，并处理结果
 */
public abstract class AdPresenter<T> {
    private WeakReference<TutuAdView> adRef;

    public AdPresenter(TutuAdView ad) {
        adRef = new WeakReference<>(ad);
    }


    protected TutuAdView getAd() {
        return adRef != null ? adRef.get() : null;
    }

    protected abstract void handleResult(T result);
}
