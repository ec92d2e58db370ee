/*
 * Singleton that initializes the AdtAds SDK, keeps one interactive ad loaded and signals readiness
 * on the default EventBus with ReadyEvent. init must run first: it stores the context and, on
 * success, sets loadState to 2 and starts the first load. Each ad's ready callback posts
 * ReadyEvent(true).
 */
package com.torbetra.app.interstitial;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import org.greenrobot.eventbus.EventBus;

public class InteractiveAdManager {

    // 单例实例
    private static InteractiveAdManager instance;

    /**
     * Non-static inner class, so each event is created through a manager instance; subscribers
     * read isReady.
     */
    public class ReadyEvent {
        boolean ready;
        public ReadyEvent(boolean ready) {
            this.ready = ready;
        }
        public boolean isReady() {
            return ready;
        }
    }

    private static String appKey = "YOUR_ADTIMING_APP_KEY";

    private Context context;
    private InteractiveAd interactiveAd;
    /**
     * 0 before init, 2 after a successful init, -1 after a failed one; only 2 lets showAd display.
     */
    private int loadState = 0;


    class InteractiveCallback implements InteractiveAdListener {

        @Override
        public void onADReady() {
            EventBus.getDefault().post(new ReadyEvent(true));
        }
        @Override
        public void onADFail(String error) {
        }
        @Override
        public void onADClose() {
        }
    }

    public static InteractiveAdManager getInstance() {
        if(instance == null) {
            synchronized (InteractiveAdManager.class) {
                instance = new InteractiveAdManager();
            }
        }
        return instance;
    }

    public void destroyAd() {
        if(interactiveAd != null) {
            interactiveAd.destroy(context);
        }
    }
    /**
     * Shows only when init succeeded and the ad is ready; in every case it then replaces the ad
     * with a new load and posts ReadyEvent(false), so subscribers treat the manager as not ready
     * until the new ad posts true.
     */
    public void showAd() {
        if (loadState == 2) {
            if (interactiveAd != null) {
                if (interactiveAd.isReady()) {
                    interactiveAd.show(context);
                }
            }
        }

        loadAd();
        EventBus.getDefault().post(new ReadyEvent(false));
    }

    /**
     * Uses the context stored by init, so init must have been called first.
     */
    public void loadAd() {

        if (interactiveAd != null) {
            interactiveAd.destroy(context);
        }
        // The ad unit id is a fixed literal here, unlike AdtimingInterstitial, which takes
        // adUnitId from its setter.
        interactiveAd = new InteractiveAd(context, "4601");
        interactiveAd.setListener(new InteractiveCallback());
        interactiveAd.loadAd(context);
    }

    public void init(Context context) {

        this.context = context;

        AdtAds.init(context, appKey, new Callback() {
            @Override
            public void onError(String error) {
                loadState = -1;
            }

            @Override
            public void onSuccess() {
                loadState = 2;
                loadAd();
            }
        });
    }

    /**
     * False until an ad object exists; after that it defers to the SDK's own readiness check.
     */
    public boolean isReady() {
        return interactiveAd == null ? false : interactiveAd.isReady();
    }

}
