/*
 * Shared manager for one interactive ad from the AdtAds SDK. init starts the SDK and, on success,
 * loads the first ad. show displays the ad when it is ready and then loads a fresh one. Readiness
 * changes are posted as AdStatusEvent on the default EventBus. The context from init is reused for
 * every load, show and destroy.
 */
package com.torbetra.app.ad.interactive;

import android.content.Context;
import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import org.greenrobot.eventbus.EventBus;

public class InteractiveAdManager {
    /**
     * Set to -1 when SDK init fails and to 2 when it succeeds; show only displays an ad at 2.
     */
    private int adStatus;
    private Context context;
    private InteractiveAd interactiveAd;
    private static InteractiveAdManager instance;
    private static String appKey = "YOUR_ADTIMING_APP_KEY";

    public static InteractiveAdManager getInstance() {
        if (instance == null) {
            synchronized (InteractiveAdManager.class) {
                instance = new InteractiveAdManager();
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        AdtAds.init(context, appKey, new Callback() {
            @Override
            public void onError(String errorMsg) {
                adStatus = -1;
                // SDK 加载失败
            }
            @Override
            public void onSuccess() {
                adStatus = 2;
                // SDK 加载成功，可以开始展示广告
                loadAd();
            }
        });
    }

    public boolean isReady(){
        return interactiveAd == null ? false : interactiveAd.isReady();
    }

    public void destroy(){
        if (interactiveAd != null){
            interactiveAd.destroy(context);
        }
    }

    /**
     * Whether or not anything was displayed, a new ad is loaded and a not-ready event is posted,
     * so listeners treat the ad as unavailable until onADReady reports again.
     */
    public void show(){
        if (adStatus == 2){
            if (interactiveAd != null && interactiveAd.isReady()){
                interactiveAd.show(context);
            }
        }
        loadAd();
        EventBus.getDefault().post(new AdStatusEvent(false));
    }

    /**
     * Each call destroys and replaces the previous InteractiveAd, so isReady and destroy only see
     * the newest one.
     */
    public void loadAd(){
        if (interactiveAd != null){
            interactiveAd.destroy(context);
        }
        interactiveAd = new InteractiveAd(context,"4601");
        interactiveAd.setListener(new AdListenerImpl());
        interactiveAd.loadAd(context);
    }

    /**
     * Only onADReady posts an event; failure and close are just logged.
     */
    class AdListenerImpl implements InteractiveAdListener {
        @Override
        public void onADReady() {
            EventBus.getDefault().post(new AdStatusEvent(true));
        }

        @Override
        public void onADFail(String error) {
            Log.e("TAG", "onADFail: " + error);
        }
        @Override
        public void onADClose() {
            Log.e("TAG", "onADClose: ");
        }
    }

    /**
     * Inner, non-static class, so each event is created through a manager instance; ready is true
     * from onADReady and false after show.
     */
    public class AdStatusEvent{
        boolean ready;
        public AdStatusEvent(boolean ready){
            this.ready = ready;
        }

        public boolean getReady(){
            return ready;
        }
    }
}
