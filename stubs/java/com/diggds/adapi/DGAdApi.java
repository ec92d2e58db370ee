/*
 * Stand-in for the DiggDS ad API's DGAdApi. It loads no outside ad: loadAd reports onAdError on
 * the main thread, and a click goes nowhere.
 */
package com.diggds.adapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DGAdApi {

    private static DGAdApi instance;
    private ApiAdsListener listener;

    private DGAdApi() {
    }

    public static void init(Context context, String appId, String slotId) {
        getInstance(context);
    }

    public static synchronized DGAdApi getInstance(Context context) {
        if (instance == null) {
            instance = new DGAdApi();
        }
        return instance;
    }

    public void setListener(ApiAdsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final ApiAdsListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdError();
            }
        });
    }

    public void clickAd(AdData adData) {
    }
}
