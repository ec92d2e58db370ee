/*
 * Base Unity Ads listener that logs every SDK callback and turns a finished ad into a single
 * onAdDismissed call for subclasses. finishHandled is cleared when an ad starts and set again once
 * its finish is reported, so each started ad yields at most one dismissal.
 */
package com.torbetra.app.ads.common;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public abstract class AbstractAdsListener implements IUnityAdsListener {
    private final String tag = "AdsListener";
    private Activity activity;
    private Boolean showRequested = false;
    /**
     * Starts true, so a finish callback with no start before it produces no dismissal.
     */
    private Boolean finishHandled = true;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public AbstractAdsListener() {

    }

    public void setShowRequested(boolean showRequested) {
        this.showRequested = showRequested;
    }

    @Override
    public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, final String message) {
        // Errors are only logged; no dismissal is raised from here.
        Log.e(tag, "onUnityAdsError: ");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

        // The state only changes the log line; COMPLETED, SKIPPED and ERROR all get the same
        // dismissal handling below.
        if (state.equals(UnityAds.FinishState.COMPLETED)) {
            Log.e(tag, "onUnityAdsFinish: COMPLETED");
        } else if (state.equals(UnityAds.FinishState.SKIPPED)) {

            Log.e(tag, "onUnityAdsFinish: SKIPPED");

        } else if (state.equals(UnityAds.FinishState.ERROR)) {

            Log.e(tag, "onUnityAdsFinish: ERROR");

        }

        /* Only call back once for an ad that was seen to start */
        if (!finishHandled) {
            onAdDismissed();
            finishHandled = true;
        }
        Log.e(tag, "onUnityAdsFinish: " + state);
    }

    @Override
    public void onUnityAdsReady(final String placementId) {
        Log.e(tag, "onUnityAdsReady: ");
    }

    @Override
    public void onUnityAdsStart(final String placementId) {
        Log.e(tag, "onUnityAdsStart: ");
        finishHandled = false; /* Ad started, so handle its finish */

    }

    public abstract void onAdDismissed();
}
