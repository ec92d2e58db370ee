/*
 * Loads and shows an interactive ad through the AdtAds SDK, initializing the SDK lazily from the
 * ad config. load only starts initialization. show loads the ad if initialization has succeeded;
 * otherwise it records a pending show, which the init success callback replays. Each load destroys
 * and replaces the previous InteractiveAd, and AdtInteractiveListener displays the new one once it
 * is ready.
 */
package com.torbetra.app.interactive;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;
import com.torbetra.app.ad.base.BaseAdLoader;
import com.torbetra.app.ad.core.AdConfigManager;

public class AdtInteractiveAd extends BaseAdLoader {
    private InteractiveAd interactiveAd;
    private int initState = 0;
    private boolean pendingShow;

    // initState:  0=未开始 1=进行中 2=成功 -1=失败
    private void initSdk() {
        AdConfigManager.AdConfig adConfig = AdConfigManager.getInstance().getConfig("adtiming");
        // Without a config entry nothing starts and initState keeps its current value.
        if (adConfig == null) return;
        // Only states 0 and -1 proceed. A call during a running or finished init is ignored, while
        // a failed init can be retried by a later load or show.
        if (initState != 0 && initState != -1) return;
        initState = 1;
        AdtAds.init(context, adConfig.getApiKey(), new Callback() {
            @Override
            public void onSuccess() {
                initState = 2;
                if (pendingShow) {
                    // The flag is cleared before show() so the queued request is replayed once.
                    pendingShow = false;
                    show();
                }
            }
            @Override
            public void onError(String error) {
                initState = -1;
            }
        });
    }

    @Override
    public void load() {
        initSdk();
    }

    @Override
    public void show() {
        if (initState == 2) {
            loadInteractiveAd();
        } else {
            pendingShow = true;
            initSdk();
        }
    }

    public void loadInteractiveAd() {
        // The earlier instance is destroyed first, so only one ad object is held at a time.
        if (interactiveAd != null) {
            interactiveAd.destroy(context);
        }
        interactiveAd = new InteractiveAd(context, placementId);
        InteractiveAdListener listener = new AdtInteractiveListener(context, adCore, interactiveAd);
        interactiveAd.setListener(listener);
        interactiveAd.loadAd(context);
    }

    @Override
    public void release() {
        super.release();
        if (interactiveAd != null) {
            interactiveAd.destroy(context);
        }
    }
}
