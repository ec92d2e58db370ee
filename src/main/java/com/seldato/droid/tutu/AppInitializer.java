package com.seldato.droid.tutu;

import com.android.weiphone.droid.config.NetworkInfoHelper;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.android.weiphone.droid.util.StartupTasks;
import com.seldato.core.app.ContextHolder;

/**
 * Readies the WeDroid part: the context for its helpers, the chosen port, the version it reports
 * and its folders.
 */
public class AppInitializer {

    public AppInitializer(WeDroidApplication application) {
        if (application.getBaseContext() == null) {
            return;
        }
        ContextHolder.getInstance().init(application.getBaseContext());
        int mode = NetworkInfoHelper.getInstance(application).getPortMode();
        AppConfig.setPortMode(mode >= 0 && mode < PortModeNames.ports.length ? mode : 0);
        AppConfig.appVersion = AppInfoLoader.getInstance().getVersionName();
        StartupTasks.prepare();
    }
}
