/*
 * Stand-in for the AdTiming SDK's AdtAds. Nothing is contacted: init succeeds at once (on the
 * main thread), and the ads it makes load no outside ad.
 */
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdtAds {

    private static boolean initialized;

    private AdtAds() {
    }

    public static void init(Context context, String appKey, final Callback callback) {
        initialized = true;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static boolean isInit() {
        return initialized;
    }
}
