package com.welvelor.android.activity.base;

import java.util.List;

/**
 * A source of the installed-app list that tells its listeners about scans, installs and removals.
 */
public interface InstalledAppSource {

    interface AppListener<T> {
        /**
         * A scan finished; type says which list it is.
         */
        void onBindApps(int type, List<T> apps);

        void onAddApp(T app);

        void removeApp(String packageName);
    }
}
