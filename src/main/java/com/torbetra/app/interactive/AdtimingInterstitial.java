/*
 * Interactive-ad format on the AdtAds SDK: load only initializes the SDK, while show either loads
 * a fresh ad at once or, if init has not succeeded yet, records a pending show that the success
 * callback completes. loadState tracks SDK initialization, not the ad. Display itself happens in
 * AdtimingListener once the ad reports ready.
 */
package com.torbetra.app.interactive;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.torbetra.app.ad.core.AdConfigManager;
import com.torbetra.app.base.BaseAdvert;

public class AdtimingInterstitial extends BaseAdvert {
    private int loadState = STATE_IDLE;
    private InteractiveAd interactiveAd;
    private boolean pendingShow = false;

    private void initSdk() {
        // Without an "adtiming" entry in AdConfigManager nothing happens and a pending show stays
        // pending.
        AdConfigManager.AdConfig cfg = AdConfigManager.getInstance().getConfig("adtiming");
        if (cfg != null) {
            // Blocks a second init while one is in flight or has succeeded; after a failure a
            // later load or show may retry.
            if (loadState == STATE_IDLE || loadState == STATE_FAILED) {
                loadState = STATE_LOADING;
                AdtAds.init(context, cfg.getAppId(), new Callback() {
                    @Override
                    public void onError(String error) {
                        loadState = STATE_FAILED;
                    }

                    @Override
                    public void onSuccess() {
                        loadState = STATE_LOADED;
                        // Clearing the flag before show means a requested display is served once.
                        if (pendingShow) {
                            pendingShow = false;
                            show();
                        }
                    }
                });
            }

        }
    }

    @Override
    public void load() {
        initSdk();
    }

    @Override
    public void release() {
        super.release();
        if (interactiveAd != null) {
            interactiveAd.destroy(context);
        }
    }

    @Override
    public void show() {
        if (loadState == STATE_LOADED) {
            loadInteractiveAd();
        } else {
            pendingShow = true;
            initSdk();
        }
    }

    /**
     * Destroys any previous ad before creating one for adUnitId, so at most one SDK ad object is
     * held.
     */
    public void loadInteractiveAd() {
        if (interactiveAd != null) {
            interactiveAd.destroy(context);
        }
        interactiveAd = new InteractiveAd(context, adUnitId);
        interactiveAd.setListener(new AdtimingListener(context, listener, interactiveAd));
        interactiveAd.loadAd(context);
    }
}
