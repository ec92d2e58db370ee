/*
 * Static entry points for the SDK. initSdk sets up the network client, the UnityAdManager holder,
 * device info and the image cache from an AdSdkConfig. startOpenAdActivity launches
 * TutuOpenAdActivity with the ad codes and animations as extras. requireAdSdk guards calls that
 * need initSdk to have run, and releaseSdk clears that state again.
 */
package com.torbetra.app.ads.common;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.welvelor.android.cache.ImageLoader;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.ad.core.TutuOpenAdActivity;
import com.torbetra.app.sdk.holder.UnityAdManager;

public final class OpenAdLauncher {
    /**
     * Broadcast action that TutuOpenAdActivity sends when it finishes.
     */
    public static final String ACTION_OPEN_AD = "com.torbetra.ad.OPEN_AD_EXTRA";

    public static void startOpenAdActivity(String adCode, String unitAppId, Parcelable extraObj, int enterAnim, int exitAnim) {

        requireAdSdk();

        Context context = UnityAdManager.getSdkConfig().getContext();
        Intent intent = new Intent(context, TutuOpenAdActivity.class);
        // The context comes from the SDK config rather than a caller's Activity, and Android needs
        // NEW_TASK to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Empty codes are left out, so the activity reads null for them.
        if (!StringUtils.isEmpty(adCode)) {
            intent.putExtra(TutuOpenAdActivity.EXTRA_AD_CODE, adCode);
        }
        if (!StringUtils.isEmpty(unitAppId)) {
            intent.putExtra(TutuOpenAdActivity.EXTRA_UNIT_CODE, unitAppId);
        }
        if (null != extraObj) {
            intent.putExtra(TutuOpenAdActivity.EXTRA_OBJ, extraObj);
        }
        intent.putExtra(TutuOpenAdActivity.EXTRA_ENTER_ANIM, enterAnim);
        intent.putExtra(TutuOpenAdActivity.EXTRA_EXIT_ANIM, exitAnim);

        requireAdSdk();
        UnityAdManager.getSdkConfig().getContext().startActivity(intent);
    }

    public static void showOpenAd(String adCode) {

        OpenAdLauncher.loadOpenAd(adCode, null);
    }

    public static void loadOpenAd(String adCode, AdLoadListener listener) {
        // This method is a no-op; no ads will be loaded.
        return;
    }

    public static void preloadOpenAd(Context context) {
        // This method is a no-op; no ads will be preloaded.
        return;
    }

    public static void initSdk(AdSdkConfig sdkConfig) {
        if (null == sdkConfig) {
            throw new NullPointerException("NullPointerException. TutuAdSdkConfiguration is null.");
        }
        Context context = sdkConfig.getContext();

        // Initialize custom NetClient
        NetClient.getInstance().init(context, "https://api.adsdk.example/");

        // Order matters: setSdkConfig is what makes getSdkConfig non-null, so requireAdSdk,
        // AdController and AdViewHolder work only after this point.
        UnityAdManager sdk = UnityAdManager.getInstance(context);

        sdk.setSdkConfig(sdkConfig);

        DeviceInfo.getInstance().init(context);
        ImageLoader.getInstance()
                .init(context)
                .setDiskCacheDir(sdkConfig.getCacheDir());
    }

    public static void releaseSdk() {
        // Clears the holder and its config, after which requireAdSdk throws until initSdk runs
        // again.
        requireAdSdk().release();
    }

    public static UnityAdManager requireAdSdk() {
        if (UnityAdManager.getSdkConfig() == null) {
            throw new IllegalStateException("Please initialize TutuAdSdk first!");
        }
        return UnityAdManager.getInstance(UnityAdManager.getSdkConfig().getContext());
    }
}
