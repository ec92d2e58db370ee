package com.welvelor.android.activity.base;

import java.util.List;

/**
 * A source of the installed apps (AppInstallManager) and the listeners it tells of a full list, an
 * added app and a removed package.
 */
public interface InstalledAppSource {

    interface AppListener<T> {

        void onBindApps(int type, List<T> apps);

        void onAddApp(T app);

        void removeApp(String packageName);
    }
}
