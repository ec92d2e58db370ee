/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's HttpRequester: only its result Listener.
 */
package com.zcoup.base.utils;

public final class HttpRequester {

    private HttpRequester() {
    }

    public interface Listener {
        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String error);
    }
}
