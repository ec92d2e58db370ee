/*
 * Binds a Facebook Audience Network NativeAd to the SDK's NativeAdView. registerView gathers
 * whichever child views exist into a clickable list and places Facebook MediaView children inside
 * the SDK media and icon containers. It adds an AdOptionsView in the top-right corner and then
 * registers everything through registerViewForInteraction. destroy unregisters the ad and drops
 * the stored view references, so a later registerView rebuilds the options view and reads the
 * containers again.
 */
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

    public FacebookNativeViewEvent(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        NativeAdLayout nativeAdLayout = new NativeAdLayout(nativeAdView.getContext());
        // Holds media, icon, title, description and call-to-action views in that order; each
        // missing view is skipped, so the list can be empty.
        ArrayList clickableViews = new ArrayList();
        if (nativeAdView.getMediaView() != null) {
            this.mediaView = nativeAdView.getMediaView();
            clickableViews.add(this.mediaView);
        }
        if (nativeAdView.getAdIconView() != null) {
            this.iconView = nativeAdView.getAdIconView();
            clickableViews.add(this.iconView);
        }
        if (nativeAdView.getTitleView() != null) {
            clickableViews.add(nativeAdView.getTitleView());
        }
        if (nativeAdView.getDescView() != null) {
            clickableViews.add(nativeAdView.getDescView());
        }
        if (nativeAdView.getCallToActionView() != null) {
            clickableViews.add(nativeAdView.getCallToActionView());
        }
        // The options view is created and added only on the first registration; later calls reuse
        // it until destroy sets it back to null.
        if (this.optionsView == null) {
            this.optionsView = new AdOptionsView(nativeAdView.getContext(), this.nativeAd, nativeAdLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nativeAdView.addView(this.optionsView, layoutParams);
        }
        com.facebook.ads.MediaView facebookMediaView = null;
        if (this.mediaView != null) {
            // Clearing the container first removes the Facebook MediaView from an earlier
            // registration, so the container holds only the new one.
            this.mediaView.removeAllViews();
            facebookMediaView = new com.facebook.ads.MediaView(nativeAdView.getContext());
            this.mediaView.addView(facebookMediaView);
        }
        com.facebook.ads.MediaView facebookIconView = null;
        // Same pattern for the icon; when the NativeAdView has no icon container, null is passed
        // for the icon view.
        if (this.iconView != null) {
            this.iconView.removeAllViews();
            facebookIconView = new com.facebook.ads.MediaView(nativeAdView.getContext());
            this.iconView.addView(facebookIconView);
        }
        // When a container is absent, the matching Facebook view argument stays null.
        this.nativeAd.registerViewForInteraction(nativeAdLayout, facebookMediaView, facebookIconView, clickableViews);
        // Brought to the front after the media children are added, so the options icon is drawn
        // above them.
        if (this.optionsView != null) {
            this.optionsView.bringToFront();
        }
    }

    @Override
    public void destroy() {
        if (this.nativeAd != null) {
            this.nativeAd.unregisterView();
        }
        // Clearing these makes the next registerView read the containers again and build a fresh
        // options view.
        this.mediaView = null;
        this.iconView = null;
        this.optionsView = null;
    }
}
