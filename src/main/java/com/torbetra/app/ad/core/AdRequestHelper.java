/*
 * Sends a request for the named provider through the shared AdRequestClient with a new
 * JsonCallback.
 */
package com.torbetra.app.ad.core;

import com.welvelor.android.net.JsonCallback;
import com.torbetra.app.request.AdRequestClient;

public class AdRequestHelper {

    protected static void registerAdRequest(String providerName) {
        AdRequestClient.getInstance().sendRequest(providerName, new JsonCallback());
    }
}
