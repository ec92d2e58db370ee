/*
 * Stand-in for the AdTiming SDK's InteractiveAdListener.
 */
package com.aiming.mdt.sdk.ad.interactivead;

public interface InteractiveAdListener {
    void onADReady();

    void onADFail(String error);

    void onADClose();
}
