/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's AdvertisingIdClient. There is no advertising-id
 * service here, so the lookup always fails.
 */
package com.zcoup.base.utils.gp;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("no advertising id service");
    }

    public static final class AdInfo {
        private final String id;

        public AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
