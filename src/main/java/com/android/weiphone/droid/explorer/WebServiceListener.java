package com.android.weiphone.droid.explorer;

/**
 * Told when WebService stops.
 */
public interface WebServiceListener {

    void onStopped();
}
