/*
 * Base for a view-backed ad wrapper: the constructor inflates a layout chosen by name, and
 * subclasses bind an advert to it and display countdown ticks. Countdown and load results are not
 * kept here but forwarded to the AdController singleton, which calls onCountdownTick on the ad
 * view it created. setTutuAdvert binds the advert, lets the controller reset its countdown and
 * then makes the view visible.
 */
package com.torbetra.app.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torbetra.app.ad.base.BaseAdLoader;
import com.torbetra.app.advert.model.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;

public abstract class AbstractAdView<T extends View> implements TutuAdView<T> {

    private T view;
    private BaseAdLoader adProvider;

    public AbstractAdView(Context context) {
        inflateView(context);
    }

    /**
     * Runs from the constructor, so getLayoutName and onViewCreated execute before subclass field
     * initializers and must not rely on subclass fields. The cast to T is unchecked.
     */
    private synchronized void inflateView(Context context) {
        view = (T) LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(context, this.getLayoutName()), null);
        this.onViewCreated(view);
    }

    protected abstract void onCountdownTick(int countdown);

    protected void startCountdown() {
        AdController.getInstance()
                .startCountdown();
    }

    public BaseAdLoader getAdProvider() {
        return adProvider;
    }

    public abstract String getLayoutName();

    public T getView() {
        return view;
    }

    public Context getContext() {
        return getView().getContext();
    }

    @Override
    public void getAdFailed() {

        AdController.getInstance()
                .onLoadFailed();
    }

    @Override
    public T getClickView() {
        return getView();
    }

    public String getString(int resId) {
        return view.getResources()
                .getString(resId);
    }

    public View findChildView(int resId) {
        return view.findViewById(resId);
    }

    public abstract void bindAdvert(AdvertInfo ad);

    public abstract void onViewCreated(T view);

    public void onAdPrepared() {
    }

    /**
     * Forwards to AdController.onAdLoaded, the same call the countdown makes when it reaches zero.
     */
    public void stopCountdown() {
        AdController.getInstance()
                .onAdLoaded();
    }

    public void loadAd(Activity activity, String placementCode, String config) {
        adProvider = AdProviderFactory.createProvider(activity, "mintegral", placementCode, config, this);
    }

    @Override
    public void setTutuAdvert(AdvertInfo advert) {
        this.bindAdvert(advert);
        AdController.getInstance()
                .onAdReady();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {

    }
}
