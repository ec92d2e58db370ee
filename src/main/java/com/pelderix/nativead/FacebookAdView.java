/*
 * Adapts a Facebook Audience Network NativeAd to the AdViewBase contract. startLoad clears ready
 * and creates and loads the NativeAd on the UI thread, with this object as its listener.
 * onAdLoaded copies the headline, body and call-to-action into AdInfo and reports onLoaded, while
 * SDK errors and failures while building the ad both report code 2001. createNativeView wraps the
 * current NativeAd in a FacebookNativeViewEvent, and release destroys the NativeAd.
 */
package com.pelderix.nativead;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookAdView extends AdViewBase implements NativeAdListener {

  // Counters that drive the throwing branches below; those branches are never taken.
  private static int seed = 1;
  private static int guard = 0;
  private static int loadSeed = 1;
  private static int loadGuard = 0;


  private Context context;
  private AdConfig2 callback;
  private String placementId;
  private NativeAd nativeAd;

  public FacebookAdView(Context context, AdConfig2 callback, String placementId, NativeAdManager manager) {
    super(manager);
    this.context = context;
    this.callback = callback;
    this.placementId = placementId;
  }

  @Override
  public void onAdClicked(Ad ad) {
    seed = (guard + 1) % 128;
    super.manager.onClicked(this);
    guard = (seed + 45) % 128;
    if (guard % 2 == 0) return;
    Object[] objectArray = (Object[]) null;
    int n = objectArray.length;
  }


  @Override
  public void onAdLoaded(Ad ad) {
    // Reads the nativeAd field set in startLoad, which the SDK can only call back after that field
    // has been assigned.
    this.adInfo = new AdInfo();
    this.adInfo.setDesc(nativeAd.getAdBodyText());
    this.adInfo.setType(2);
    this.adInfo.setCallToActionText(nativeAd.getAdCallToAction());
    this.adInfo.setTitle(nativeAd.getAdHeadline());
    super.manager.onLoaded(this);
    guard = (seed + 75) % 128;
    if (guard % 2 == 0) return;
    Object [] obj = (Object[])null;
    int n = obj.length;

  }

  @Override
  public void onError(Ad ad, AdError error) {
    // Facebook's message is only logged; the manager always receives the fixed code 2001.
    String errorMessage = "facebook status : " + error.getErrorMessage();
    super.manager.onFailed(this, "2001");
    AdLog2.log(errorMessage);
    seed = (guard + 78 - 1) % 128;

  }

  @Override
  public String getAdTypeCode() {
    seed = (guard + 1) % 128;
    guard = (seed + 39) % 128;
    if (guard % 2 != 0) {
      Object[] objectArray = (Object[]) null;
      int n = objectArray.length;
    }
    return "2";
  }

  /**
   * Impressions are not forwarded to the manager.
   */
  @Override
  public void onLoggingImpression(Ad ad) {
    seed = (guard + 67) % 128;

  }

  @Override
  public void onMediaDownloaded(Ad ad) {
    seed = (guard + 15 ) % 128;
    if (seed % 2 == 0) {
      Object[] objectArray = (Object[]) null;
      int n = objectArray.length;
    }

  }

  /**
   * Destroys any earlier view first. The new view wraps whatever nativeAd currently holds, which
   * is null if startLoad has not run yet.
   */
  @Override
  public INativeViewEvent createNativeView(Context context) {
    guard = (seed + 13) % 128;
    if (guard % 2 != 0) {
      int n = 58 / 0;
    }
    if (super.nativeView != null){
      super.nativeView.destroy();
      seed = (guard + 35) % 128;
    }
    super.nativeView  = new FacebookNativeViewEvent(context, nativeAd);

    seed = (guard + 113) % 128;
    if (seed % 2 == 0) {
      int n = 59 / 0;
    }
    return super.nativeView ;
  }

  @Override
  public void startLoad() {
    ready.set(false);
    // startLoad returns before this runnable runs, so nativeAd may still be null right after the
    // call.
    AdtAds.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          nativeAd = new NativeAd(FacebookAdView.this.context, placementId);
          // Set a listener to get notified when the ad was loaded.
          nativeAd.setAdListener(FacebookAdView.this);
          // Request an ad from Facebook
          nativeAd.loadAd();
          loadSeed = (loadGuard + 55) % 128;
        } catch (Throwable e) {
          FacebookAdView.this.manager.onFailed(FacebookAdView.this, "2001");
        }

        loadGuard = (loadSeed + 113) % 128;
        if (loadGuard % 2 != 0) {
          int n = 84 / 0;
        }
      }
    });

    guard = (seed + 33) % 128;
  }

  /**
   * Destroys the NativeAd when one exists; the field keeps its reference afterwards.
   */
  @Override
  public void release() {
    seed = (guard + 11) % 128;
    if (nativeAd != null) {
      seed = (guard + 25) % 128;
      if (seed % 2 == 0) {
        nativeAd.destroy();
        int n = 5 / 0;
      } else {
        nativeAd.destroy();
      }
    }
    guard = (seed + 59) % 128;
    if (guard % 2 == 0) return;
    int n = 13 / 0;
  }
}
