/*
 * Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog. No ad is ever loaded, so show
 * displays nothing and the display listener is not called.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void show() {
    }
}
