/*
 * Holds the app id, app key, context and image cache directory that OpenAdLauncher.initSdk hands
 * to the SDK.
 */
package com.torbetra.app.ads.common;

import android.content.Context;

import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;

public class AdSdkConfig {
    private static AdSdkConfig instance;
    private String appId;
    private String appKey;
    private String cacheDir = FileUtils.getRootPath() + ".tutuAd/";
    private Context context;

    /**
     * The context is taken only when the instance is first created; every call, later ones
     * included, overwrites the app id and key with the given values.
     */
    public static AdSdkConfig getInstance(Context context, String appId, String appKey) {
        if (instance == null) {
            synchronized (AdSdkConfig.class) {
                instance = new AdSdkConfig(context);
            }
        }
        instance.setAppId(appId);
        instance.setAppKey(appKey);
        return instance;
    }

    private AdSdkConfig(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCacheDir(String cacheDir) {
        // Blank values are ignored and the previous directory is kept; the default is ".tutuAd/"
        // under FileUtils.getRootPath().
        if (StringUtils.isBlank(cacheDir)) {
            return;
        }
        this.cacheDir = cacheDir;
    }
}
