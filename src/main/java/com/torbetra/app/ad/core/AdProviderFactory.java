/*
 * Builds and starts an ad loader for a provider code, setting placement, unit id, activity and the
 * callback view around its load and show calls.
 */
package com.torbetra.app.ad.core;

import android.app.Activity;

import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.base.BaseAdLoader;
import com.torbetra.app.interactive.AdtInteractiveAd;

public class AdProviderFactory {

    public static BaseAdLoader createProvider(Activity activity, String sourceCode, String placementCode, String adUnitId, TutuAdView adCore) {

        // Only "adtiming" yields a loader; "mintegral" and any other code leave it null, and null
        // is returned.
        AdtInteractiveAd adLoader = null;

        if (StringUtils.isEqual(sourceCode, "mintegral")) {
            // no loader for mintegral
        } else if (StringUtils.isEqual(sourceCode, "adtiming")) {
            adLoader = new AdtInteractiveAd();
        }

        if (adLoader != null) {
            adLoader.setPlacementId(placementCode);
            adLoader.setAdUnitId(adUnitId);
            adLoader.setActivity(activity);
            adLoader.load();
            adLoader.setAdCore(adCore);
            adLoader.show();
        }
        return adLoader;
    }

}
