package com.bralavo.componentad.interstitial.api;

/**
 * What the host hears from a shown interstitial (InterstitialAdActivity).
 */
public interface InterstitialCallback {

    void onAdClicked();

    void onAdLoaded();

    void onAdError(int code);

    void onAdShow();

    void onAdClose();
}
