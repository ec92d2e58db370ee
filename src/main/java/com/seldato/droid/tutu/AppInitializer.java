package com.seldato.droid.tutu;

import com.android.weiphone.droid.config.NetworkInfoHelper;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.StartupTasks;

/**
 * Readies the WeDroid part: the chosen port, the version it reports and its folders.
 */
public class AppInitializer {

    public AppInitializer(WeDroidApplication application) {
        if (application.getBaseContext() == null) {
            return;
        }
        int mode = NetworkInfoHelper.getInstance(application).getPortMode();
        AppConfig.setPortMode(mode >= 0 && mode < PortModeNames.ports.length ? mode : 0);
        AppConfig.appVersion = AppInfoLoader.getInstance().getVersionName();
        StartupTasks.prepare();
    }
}
