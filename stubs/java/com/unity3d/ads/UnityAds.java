/*
 * Stand-in for the Unity Ads SDK's UnityAds (3.x API). It loads no outside ad and makes no network
 * call. After initialize, every placement counts as ready; show() plays nothing and tells the
 * listeners, on the main thread, that the ad started and was closed (SKIPPED), so whatever waits
 * on a rewarded ad goes on.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.core.properties.ClientProperties;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    private static final Set<IUnityAdsListener> LISTENERS = new LinkedHashSet<>();
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        ClientProperties.setApplicationContext(activity.getApplicationContext());
        if (initialized) {
            return;
        }
        initialized = true;
        main().post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsReady("rewardedVideo");
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        LISTENERS.remove(listener);
    }

    public static void show(Activity activity, final String placementId) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    for (IUnityAdsListener listener : listeners()) {
                        listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized");
                    }
                    return;
                }
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsStart(placementId);
                }
                for (IUnityAdsListener listener : listeners()) {
                    listener.onUnityAdsFinish(placementId, FinishState.SKIPPED);
                }
            }
        });
    }

    private static synchronized List<IUnityAdsListener> listeners() {
        return new ArrayList<>(LISTENERS);
    }
}
