package com.pelderix.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;

@SuppressLint({"ViewConstructor"})
public class FacebookNativeViewEvent implements INativeViewEvent {

    private NativeAd nativeAd;
    private MediaView mediaView;
    private AdIconView iconView;
    private AdOptionsView optionsView;

    public FacebookNativeViewEvent(Context context, NativeAd nativeAd2) {
        this.nativeAd = nativeAd2;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        NativeAdLayout nativeAdLayout = new NativeAdLayout(nativeAdView.getContext());
        ArrayList arrayList = new ArrayList();
        if (nativeAdView.getMediaView() != null) {
            this.mediaView = nativeAdView.getMediaView();
            arrayList.add(this.mediaView);
        }
        if (nativeAdView.getAdIconView() != null) {
            this.iconView = nativeAdView.getAdIconView();
            arrayList.add(this.iconView);
        }
        if (nativeAdView.getTitleView() != null) {
            arrayList.add(nativeAdView.getTitleView());
        }
        if (nativeAdView.getDescView() != null) {
            arrayList.add(nativeAdView.getDescView());
        }
        if (nativeAdView.getCallToActionView() != null) {
            arrayList.add(nativeAdView.getCallToActionView());
        }
        if (this.optionsView == null) {
            this.optionsView = new AdOptionsView(nativeAdView.getContext(), this.nativeAd, nativeAdLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(10);
            layoutParams.addRule(11);
            nativeAdView.addView(this.optionsView, layoutParams);
        }
        com.facebook.ads.MediaView mediaView2 = null;
        if (this.mediaView != null) {
            this.mediaView.removeAllViews();
            mediaView2 = new com.facebook.ads.MediaView(nativeAdView.getContext());
            this.mediaView.addView(mediaView2);
        }
        com.facebook.ads.MediaView mediaView3 = null;
        if (this.iconView != null) {
            this.iconView.removeAllViews();
            mediaView3 = new com.facebook.ads.MediaView(nativeAdView.getContext());
            this.iconView.addView(mediaView3);
        }
        this.nativeAd.registerViewForInteraction(nativeAdLayout, mediaView2, mediaView3, arrayList);
        if (this.optionsView != null) {
            this.optionsView.bringToFront();
        }
    }

    @Override
    public void destroy() {
        if (this.nativeAd != null) {
            this.nativeAd.unregisterView();
        }
        this.mediaView = null;
        this.iconView = null;
        this.optionsView = null;
    }
}
