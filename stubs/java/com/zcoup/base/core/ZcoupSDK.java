/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's ZcoupSDK. It loads no outside ad and sends nothing:
 * consent is not uploaded (the listener hears onGetDataFailed), and every native ad request
 * reports onReceiveAdFailed on the main thread, so the row or slot falls back.
 */
package com.zcoup.base.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.utils.HttpRequester;

public final class ZcoupSDK {

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private ZcoupSDK() {
    }

    public static void initialize(Context context, String slotId) {
    }

    public static void uploadConsent(Context context, boolean consent, String type,
                                     final HttpRequester.Listener listener) {
        if (listener == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDataFailed("no ad service: consent not sent");
            }
        });
    }

    public static void getNativeAd(final String slotId, Context context, final AdEventListener listener) {
        if (listener == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAdFailed(new ZCNative(context, "no fill for slot " + slotId));
            }
        });
    }
}
