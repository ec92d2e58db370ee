package com.torbetra.app.ad.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torbetra.app.advert.AdvertInfo;
import com.torbetra.app.advert.util.ResourceUtil;
import com.zcoup.base.core.ZCNative;

/**
 * Full-screen opening ad of the older ad views (OpenAdOwnContentView, OpenAdMyOfferView): inflates
 * the layout named by getLayoutName(), binds the advert it is given, and reports to AdController
 * when the ad shows (the skip countdown starts), when it is skipped, and when it fails.
 */
public abstract class BaseOpenAdView<T extends View> implements AdView {

    private T view;

    public BaseOpenAdView(Context context) {
        // The subclass looks up its views here, before its own field initialisers run.
        view = (T) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, getLayoutName()), null);
        bindView(view);
    }

    public abstract String getLayoutName();

    public abstract void bindView(T view);

    public abstract void bindAd(AdvertInfo advertInfo);

    /**
     * Shows the seconds left before the ad may be skipped.
     */
    protected abstract void applyStyle(int countdown);

    public T getView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public String getString(int resId) {
        return view.getResources().getString(resId);
    }

    public <V extends View> V findView(int resId) {
        return (V) view.findViewById(resId);
    }

    /**
     * The ad is on screen: the skip countdown starts.
     */
    protected void reportVisible() {
        AdController.getInstance().startCountdown();
    }

    /**
     * The ad was seen and skipped: the countdown ends and the opening ad closes.
     */
    protected void reportImpression() {
        AdController.getInstance().onAdLoaded();
    }

    @Override
    public View getClickView() {
        return getView();
    }

    @Override
    public void setTutuAdvert(AdvertInfo advert) {
        bindAd(advert);
        AdController.getInstance().onAdReady();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAdFailed() {
        AdController.getInstance().onLoadFailed();
    }

    @Override
    public void onNativeAd(ZCNative nativeAd) {
    }

    @Override
    public void onAdReady() {
    }
}
