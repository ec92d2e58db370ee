/*
 * Passes ad SDK callbacks on to an AdView that is held only through a weak reference, so this
 * listener does not keep the view alive. When an ad loads, the view's click area is registered
 * with the native ad, and an AdvertInfo built from the ad's fields is handed to the view. A failed
 * load, or a success callback with a null ad, calls the view's getAdFailed. A click forwards the
 * ad to onNativeAd. Callbacks that reach the view skip it once it has been collected.
 */
package com.torbetra.app.ad.listener;

import android.util.Log;

import com.torbetra.app.ad.core.AdView;
import com.torbetra.app.advert.AdvertInfo;
import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCAdvanceNative;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.vo.AdsVO;

import java.lang.ref.WeakReference;

public class WeakAdListener extends AdEventListener {

    private WeakReference<AdView> adRef;

    public WeakAdListener(AdView adView) {
        adRef = new WeakReference<>(adView);
    }

   /**
    * Acts only while the view is still reachable and returns a click view; otherwise the ad is
    * dropped and the view is told neither of success nor of failure.
    */
   protected void registerNativeAd(ZCAdvanceNative zcAdvanceNative) {
        if(null != adRef && null != adRef.get() && null != adRef.get().getClickView()){
            AdView adView = adRef.get() ;
            zcAdvanceNative.registeADClickArea(adView.getClickView());
            AdvertInfo advertInfo = new AdvertInfo();
            advertInfo.setPrice("mintegral");
            advertInfo.setToken(zcAdvanceNative.getAdChoiceLinkUrl());
            advertInfo.setDescription(zcAdvanceNative.getImageUrl());
            advertInfo.setTitle(zcAdvanceNative.getTitle());
            advertInfo.setImpressionUrl(zcAdvanceNative.getDesc());
            advertInfo.setImageUrl(zcAdvanceNative.getIconUrl());
            advertInfo.setStatus(zcAdvanceNative.getRate());
            adView.setTutuAdvert(advertInfo);
        }
    }

    @Override
    public void onReceiveAdVoSucceed(AdsVO adsVO) {

    }

    @Override
    public void onReceiveAdFailed(ZCNative nativeAD) {
        if(null != adRef && null != adRef.get()){
            adRef.get().getAdFailed();
        }
    }

    @Override
    public void onLandPageShown(ZCNative nativeAD) {

    }


    @Override
    public void onReceiveAdSucceed(ZCNative nativeAD) {
        // A null ad is routed through the failure callback, so the view learns of it as a failed
        // load rather than getting no call.
        if (nativeAD == null) {
            onReceiveAdFailed(null);
            return;
        }
        // Assumes every delivered ad is a ZCAdvanceNative; any other ZCNative subtype would throw
        // ClassCastException here.
        registerNativeAd((ZCAdvanceNative) nativeAD);

    }

    @Override
    public void onAdClosed(ZCNative nativeAD) {
        Log.e("TAG", "onAdClosed: " );
    }

    @Override
    public void onAdClicked(ZCNative nativeAD) {
        if(null != adRef && null != adRef.get()){
            adRef.get().onNativeAd(nativeAD);
        }
    }
}
