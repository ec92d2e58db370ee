/*
 * Stand-in for the CloudTech ad SDK's CTService. It loads no outside ad: a native ad request
 * reports onAdviewGotAdFail on the main thread.
 */
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.enums.CTImageRatioType;

public final class CTService {

    private CTService() {
    }

    public static void init(Context context, String slotId) {
    }

    public static void getAdvanceNativeForCache(final String slotId, Context context,
                                                CTImageRatioType ratio,
                                                final CTAdEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdviewGotAdFail(new CTNative("no fill for slot " + slotId));
            }
        });
    }
}
