package com.bralavo.componentad.interstitial.api;

/**
 * What the host hears from an interstitial load.
 */
public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdError(int code);
}
