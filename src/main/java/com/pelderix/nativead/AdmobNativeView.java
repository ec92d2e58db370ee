/*
 * Wraps a loaded unified native ad so it can drive the host SDK's NativeAdView. registerView hands
 * the caller's title, description, call-to-action, media and icon views to the
 * UnifiedNativeAdView, and fills the media and icon slots with views supplied by the ad. It then
 * moves the caller's children into an inner RelativeLayout inside the ad view, and adds that ad
 * view back into the NativeAdView. destroy tears down the ad view and drops the cached slot
 * references.
 */
package com.pelderix.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

@SuppressLint("ViewConstructor")
public class AdmobNativeView implements INativeViewEvent {
    private UnifiedNativeAdView adView;
    private RelativeLayout container;
    private UnifiedNativeAd nativeAd;
    private MediaView mediaView;
    private AdIconView iconView;

    public AdmobNativeView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        this.adView = adView;
        this.nativeAd = nativeAd;
        this.container = new RelativeLayout(context);
        // Nesting happens only here, so after registerView the tree is nativeAdView, then adView,
        // then container, then the caller's original children.
        adView.addView(container);
    }

    @Override
    public void destroy() {
        Log.d("adt", "AdmobNativeAdView destroy");
        // Only the ad view is destroyed; nativeAd stays referenced, and the slot fields are
        // reassigned only if registerView runs again.
        if (adView != null) {
            adView.destroy();
        }
        mediaView = null;
        iconView = null;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        if (nativeAd == null) {
            Log.w("adt", "empty unifiedNativeAd");
        }

        if (nativeAdView.getMediaView() != null) {
            mediaView = nativeAdView.getMediaView();
            nativeAdView.setMediaView(mediaView);
        }

        if (nativeAdView.getAdIconView() != null) {
            iconView = nativeAdView.getAdIconView();
            nativeAdView.setAdIconView(iconView);
        }

        if (nativeAdView.getTitleView() != null) {
            adView.setHeadlineView(nativeAdView.getTitleView());
        }

        if (nativeAdView.getDescView() != null) {
            adView.setBodyView(nativeAdView.getDescView());
        }

        if (nativeAdView.getCallToActionView() != null) {
            adView.setCallToActionView(nativeAdView.getCallToActionView());
        }

        // The slot's previous content is replaced by a fresh library MediaView, centred; the cast
        // relies on the slot giving its children RelativeLayout params.
        if (mediaView != null) {
            mediaView.removeAllViews();
            com.google.android.gms.ads.formats.MediaView mv = new com.google.android.gms.ads.formats.MediaView(nativeAdView.getContext());
            mediaView.addView(mv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mv.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setMediaView(mv);
        }

        if (iconView != null) {
            // The icon is installed only when the ad carries a drawable; otherwise the slot keeps
            // its children and is not registered with adView.
            if (nativeAd != null && nativeAd.getIcon() != null) {
                if (nativeAd.getIcon().getDrawable() != null) {
                    iconView.removeAllViews();
                    ImageView image = new ImageView(nativeAdView.getContext());
                    iconView.addView(image);
                    image.setImageDrawable(nativeAd.getIcon().getDrawable());
                    image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    adView.setIconView(iconView);
                }
            }
        }

        // Move every child except the ad view into the container; removed children shift the indexes.
        int cnt = nativeAdView.getChildCount();
        int index = 0;
        // Example: children [A, ad view, B], cnt 3: i=0 moves A, leaving [ad view, B]; i=1 finds
        // the ad view at index 0 and skips to index 1; i=2 moves B.
        for (int i = 0; i < cnt; ++i) {
            View child = nativeAdView.getChildAt(index);
            if (child instanceof UnifiedNativeAdView) {
                index++;
                continue;
            }
            nativeAdView.removeView(child);
            container.addView(child);
        }

        adView.setNativeAd(nativeAd);

        nativeAdView.addView(adView);
        // The caller's padding moves to the container, so content keeps its inset while adView
        // spans the whole NativeAdView.
        int left = nativeAdView.getPaddingLeft();
        int top = nativeAdView.getPaddingTop();
        int right = nativeAdView.getPaddingRight();
        int bottom = nativeAdView.getPaddingBottom();
        container.setPadding(left, top, right, bottom);
        nativeAdView.setPadding(0, 0, 0, 0);
    }
}
