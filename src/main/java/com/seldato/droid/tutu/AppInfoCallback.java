package com.seldato.droid.tutu;

/**
 * Once the app info is loaded: shows the address the other phone reaches this one at, the started
 * state, and binds the web service.
 */
public class AppInfoCallback implements Runnable {

    private final WDServerActivity activity;

    public AppInfoCallback(WDServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.connectUrlText.setText("http://" + activity.ipAddress + ":" + AppConfig.port + "/");
        WDServerActivity.showStartedState(activity);
        activity.wifiAnimation.start();
        activity.bindWebService();
    }
}
