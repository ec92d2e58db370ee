/*
 * Application base that initializes the DeviceInfo singleton and keeps the application context in
 * a static field; getStaticContext returns that field, which is null until onCreate runs.
 */
package com.welvelor.android.activity.base;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.welvelor.android.device.DeviceInfo;

public abstract class WelvelorApplication extends MultiDexApplication {
    private static Context context;

    public static Context getStaticContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.getInstance().init(getApplicationContext());
        context = getApplicationContext();
    }
}
