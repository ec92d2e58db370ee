/*
 * Process-wide holder for the SDK configuration and the entry point for showing a Unity rewarded
 * video. showRewardedAd checks a stored ad code and swaps the registered Unity Ads listener for
 * the caller's. It ties that listener's removal to the calling activity's destruction and shows
 * the "rewardedVideo" placement when it is ready. The caller's listener gets onAdDismissed at once
 * when no code is stored or no ad is ready, or later from AbstractAdsListener when the ad
 * finishes.
 */
package com.torbetra.app.sdk.holder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.ToastUtil;
import com.torbetra.app.ad.core.AdConfigManager;
import com.torbetra.app.ads.common.AbstractAdsListener;
import com.torbetra.app.ads.common.AdLoadListener;
import com.torbetra.app.ads.common.AdSdkConfig;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;

public class UnityAdManager {
    private static UnityAdManager instance;
    /**
     * Guards sdkConfig in setSdkConfig, hasSdkConfig and getSdkConfig.
     */
    private Object lock = new Object();
    private Context appContext;
    private AdSdkConfig sdkConfig;
    private AdConfigManager adConfigManager = AdConfigManager.getInstance();
    private WeakReference<AdLoadListener> callback;
    private String[] placementIds = new String[] { "TO_DOWNLOAD-5689631", "TO_DOWNLOAD_2-6637713", "TO_DOWNLOAD_3-3935019" };
    private int showCount = 0;
    /** The listener of the last ad shown; process-wide, as the SDK's listeners are. */
    private static AbstractAdsListener shownListener;

    private UnityAdManager(Context context) {
        this.appContext = context;
    }

    /**
     * The context is used only on first creation; later calls return the existing holder and
     * ignore their argument.
     */
    public static UnityAdManager getInstance(Context appContext) {
        if (null == instance) {
            synchronized (UnityAdManager.class) {
                instance = new UnityAdManager(appContext);
            }
        }
        return instance;
    }

    /**
     * Returns null before getInstance has run or after release, which is how requireAdSdk detects
     * that initSdk has not run.
     */
    public static AdSdkConfig getSdkConfig() {
        if (null != instance) {
            synchronized (instance.lock) {
                if (null != instance) {
                    return instance.sdkConfig;
                }
            }
        }
        return null;
    }

    public void setSdkConfig(AdSdkConfig config) {
        synchronized (lock) {
            this.sdkConfig = config;
        }
    }

    public boolean hasSdkConfig() {
        synchronized (lock) {
            return sdkConfig != null;
        }
    }

    public void release() {
        if (null != appContext) {
            ToastUtil.getInstance().cancel();
        }
        this.sdkConfig = null;
        // Clearing the static instance makes getSdkConfig return null again.
        instance = null;
        appContext = null;
    }

    public void showRewardedAd(final Activity activity, final AbstractAdsListener listener) {
        String adCode = SystemShared.getValue(activity, "AdCode", null);
        Log.e("TAG", "showAd: " + adCode);
        // A missing stored code ends the flow at once: the listener is dismissed without its
        // activity being set or any Unity listener change.
        if (adCode == null) {
            listener.onAdDismissed();
            return;
        }
        listener.setActivity(activity);
        // Replaces the previous ad's listener so that only this listener receives this ad's
        // callbacks (the screens stay registered: each adds itself in BaseActivity.onCreate).
        UnityAds.removeListener(shownListener);
        shownListener = listener;
        UnityAds.addListener(listener);
        // The listener is unregistered once the screen that showed the ad is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed != activity) {
                    return;
                }
                destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                // The identity check leaves a newer listener in place when a later show replaced
                // this one before this screen was destroyed.
                if (shownListener == listener) {
                    UnityAds.removeListener(listener);
                    shownListener = null;
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        listener.setShowRequested(true);
        Log.e("AdsListener", "showAd: " + UnityAds.isReady("rewardedVideo"));
        // Example: if "rewardedVideo" is not ready, onAdDismissed is called right away, while the
        // listener stays registered until the screen is destroyed.
        if (UnityAds.isReady("rewardedVideo")) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    UnityAds.show(activity, "rewardedVideo");
                    // Counts show calls issued, not ads completed.
                    showCount++;
                }
            });
            thread.start();
        } else {
            listener.onAdDismissed();
        }
    }

}
