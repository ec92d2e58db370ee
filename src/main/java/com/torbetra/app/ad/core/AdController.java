/*
 * Singleton that drives one open-ad flow. loadAd creates an AppOpenAdView, hands it to a weakly
 * held container and starts a one-second countdown on a Handler. CountdownTask decrements the
 * shared countdown, and while keepRefreshing is set the Handler passes the value to the view's
 * onCountdownTick. Results from the view are relayed to the container if it still exists, and
 * release stops the timer and drops the singleton.
 */
package com.torbetra.app.ad.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torbetra.app.ads.view.listener.AdEventListener2;
import com.torbetra.app.ads.view.open.AppOpenAdView;
import com.torbetra.app.sdk.holder.UnityAdManager;

import java.lang.ref.WeakReference;

public class AdController {
    private static final int COUNTDOWN_SECONDS = 5;
    private static final int MAX_RETRIES = 5;

    private static volatile AdController instance;
    private WeakReference<AdEventListener2> containerRef;
    private AbstractAdView adView;
    private String placementId;

    private Context context;
    private volatile int countdown;
    private CountdownTask countdownTask = new CountdownTask();
    private boolean keepRefreshing = false;
    /**
     * Created with no Looper argument, so it runs messages on the looper of the thread that first
     * calls getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onCountdownTick(countdown);
        }
    };

    /**
     * Reads the context from UnityAdManager's SDK config, so OpenAdLauncher.initSdk must have run
     * first, or getSdkConfig returns null and this throws.
     */
    private AdController() {
        this.context = UnityAdManager.getSdkConfig()
                .getContext();
    }

    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }

    private void createAdView(Activity activity, String placeId, String adUnitId) {
        this.adView = new AppOpenAdView(context);
        if (null != adView) {
            AdEventListener2 listener = getContainer();
            if (null != listener) {
                listener.onAdLoaded(this.adView);
            }
            adView.loadAd(activity, placeId, adUnitId);
        }
    }

    /**
     * Returns null once the container has been garbage collected, and every relay below then skips
     * its callback.
     */
    protected AdEventListener2 getContainer() {
        return containerRef != null ? containerRef.get() : null;
    }

    public void onCountdownTick(int countdown) {
        if (null != adView) {
            this.adView.onCountdownTick(countdown);
        }
    }

    public void onLoadFailed() {
        AdEventListener2 listener = getContainer();
        if (null != listener) {
            listener.onAdExposed();
        }
    }

    public void onAdLoaded() {
        AdEventListener2 listener = getContainer();
        if (null != listener) {
            listener.onAdClicked();
        }
    }

    /**
     * Example: right after loadAd, keepRefreshing is false and countdown is 5, so this returns
     * true; after startCountdown, keepRefreshing is true and it returns false.
     */
    public boolean canRetry() {
        return !keepRefreshing && countdown < MAX_RETRIES + 2;
    }

    public void onAdReady() {
        countdown = COUNTDOWN_SECONDS;
        if (null != this.adView) {
            AdEventListener2 listener = getContainer();
            if (null != listener) {
                listener.onAdClosed();
            }
        }
    }

    public void release() {
        keepRefreshing = false;
        containerRef = null;
        if (null != handler) {
            handler.removeCallbacks(countdownTask);
        }
        if (null != adView) {
            adView.onAdPrepared();
        }
        instance = null;
    }

    public void setContainer(AdEventListener2 container) {
        this.containerRef = new WeakReference<>(container);
    }

    /**
     * The message only reports the current value at once; the decrementing is done by
     * CountdownTask, which loadAd schedules.
     */
    public void startCountdown() {
        keepRefreshing = true;
        countdown = COUNTDOWN_SECONDS;
        handler.sendEmptyMessage(0);
    }

    public void loadAd(Activity activity, String placeId, String adUnitId) {
        // Removing the pending task first keeps repeated loadAd calls from running two timers that
        // would each decrement the countdown.
        handler.removeCallbacks(countdownTask);
        countdown = COUNTDOWN_SECONDS;
        handler.postDelayed(countdownTask, 1000);

        this.placementId = placeId;

        createAdView(activity, placeId, adUnitId);
    }

    class CountdownTask implements Runnable {

        @Override
        public void run() {
            // Trace from 5: the runs at 1 s through 4 s bring it down to 1, and the run at 5 s
            // reaches 0, calls onAdLoaded and stops rescheduling.
            countdown--;
            if (countdown <= 0) {
                onAdLoaded();
                return;
            }
            if (keepRefreshing) {
                handler.sendEmptyMessage(0);
            }
            handler.postDelayed(countdownTask, 1000);
        }
    }

}
