/*
 * Stand-in for the AdTiming SDK's init Callback.
 */
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String error);
}
