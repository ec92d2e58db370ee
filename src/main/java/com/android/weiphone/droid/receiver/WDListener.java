package com.android.weiphone.droid.receiver;

/**
 * What a WeDroid screen hears through WDReceiver.
 */
public interface WDListener {

    void onMessage(int type, int code, String content);

    void onServerStopped();

    void onClientConnected();

    void onClientDisconnected();

    void onWifiChanged();

    void onScreenShot();

    void onConnectAccepted();

    /** 0 a transfer started, 1 finished, 2 stopped. */
    void onStateChanged(int state);

    /** content: who asks to move data from this phone. */
    void showAcceptDialog(String content);

    void onServerStart();
}
