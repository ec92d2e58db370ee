/*
 * Record for one interstitial show that links the ad data, config, listener, mode and unit id,
 * stored in a static map under the key passed to the activity.
 */
package app.interstitial;

import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;

import app.ad.AdInfo2;

import java.util.HashMap;
import java.util.Map;

public final class InterstitialSession {
    public static Map<String, InterstitialSession> sessions = new HashMap<>();
    /**
     * The controller reads this field to finish the screen on dismiss or on a repeat show.
     */
    public InterstitialAdActivity activity;
    public AdInfo2 adInfo = null;
    public InterstitialConfig config = null;
    public InterstitialAdListener listener = null;
    public int mode = 0;
    public String key = null;
}
