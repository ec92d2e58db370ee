package sdk.base.nativead.core;

import java.util.List;

/**
 * Stand-in for the ad SDK core's listener of loads and clicks.
 */
public interface AdListener {

    void onAdClicked(NativeAd ad);

    void onAdClickStart(NativeAd ad);

    void onAdClickEnd(NativeAd ad);

    void onAdFilled();

    void onAdError(AdError error);

    void onAdLoaded(List<NativeAd> ads);
}
