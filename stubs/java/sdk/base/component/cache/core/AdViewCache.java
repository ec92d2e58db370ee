package sdk.base.component.cache.core;

import android.app.Activity;

import com.bralavo.componentad.interstitial.api.InterstitialCallback;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;

import java.util.HashMap;
import java.util.Map;

import sdk.base.nativead.core.NativeAd;

/**
 * Stand-in for the ad SDK core's view cache: what an interstitial screen shows, stored under the
 * key its start intent carries ("interstitialAdViewKey").
 */
public class AdViewCache {
    public static Map<String, AdViewCache> cacheMap = new HashMap<>();
    public Activity activity;
    public NativeAd ad;
    public int style;
    public InterstitialCallback callback;
    public String unitId;
    public InterstitialConfig config;
}
