/*
 * Holds one process-wide advertising ID that a background thread fills in; until that thread
 * finishes, or when the lookup throws, getId returns an empty string.
 */
package com.welvelor.android.device;

import android.content.Context;

import com.zcoup.base.utils.gp.AdvertisingIdClient;

public class AdvertisingId {

    private static volatile AdvertisingId instance;
    private volatile String id = "";

    public static AdvertisingId getInstance() {
        if (instance == null) {
            synchronized (AdvertisingId.class) {
                if (instance == null) {
                    instance = new AdvertisingId();
                }
            }
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns at once; the lookup runs on a new thread per call. Because id is volatile, readers
     * on other threads see the value as soon as it is written.
     */
    public void fetchAdvertisingId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adId = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    id = adId.getId();
                } catch (Exception e) {
                    id = "";
                }
            }
        }).start();
    }
}
