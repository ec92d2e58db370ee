/*
 * Loads and shows interstitial ads for one ad unit, bridging an AdLoader2 to an
 * InterstitialAdListener. load installs a fill listener that turns loader callbacks into
 * onAdLoaded or onAdError and then fetches, and isReady asks the loader for cached ads. show
 * copies the listener, config, mode and unit id into a new InterstitialSession in the static
 * session map, then starts InterstitialAdActivity with that session's key. dismiss finishes the
 * activity recorded under the current key. load and show both require SDK initialization and an
 * allowed upload level, and report failures through the listener.
 */
package app.interstitial;

import android.content.Context;
import android.content.Intent;

import app.ad.AdError2;
import app.ad.AdEventListener2;
import app.ad.AdInfo2;
import app.ads.loader.AdLoader2;

import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.ralnorio.common.base.AppEnv;
import com.ralnorio.common.base.ConfigStore;
import com.ralnorio.common.device.Logger;
import com.ralnorio.common.device.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialAdController {
    private static final String TAG = "a";
    private String adUnitId;
    private String sessionKey;
    private AdInfo2 adInfo = null;
    private AdLoader2 loader=null;
    private int format;
    private InterstitialAdListener adListener = null;
    private boolean isShowing;
    private int mode = 2;
    private InterstitialConfig config;
    /**
     * Held weakly, so the controller does not keep the context alive; once the context is
     * collected, show's task starts no activity.
     */
    private WeakReference<Context> contextRef;

    public InterstitialAdController(Context context, String adUnitId) {
        this.contextRef = new WeakReference<Context>(context);
        this.adUnitId=adUnitId;
        loader = new AdLoader2(context,this.adUnitId);
        loader.setAdCount(279);
        isShowing = false;
    }

    /**
     * The value is forwarded to the loader immediately.
     */
    public final void setFormat(int formatId) {
        format = formatId;
        loader.setAdType(formatId);
    }
    /**
     * show广告
     */
    public final void show() {
        // Checks run in this order: initialization, permissions, upload level. The first one that
        // fails sends its code and stops, so an uninitialized SDK reports ERROR_CODE_SDK_NOT_INIT
        // (3) even when permissions are also missing. A permission failure reports code 1.
        try {
            if (!AppEnv.isInitialized()) {
                if (adListener != null) {
                    adListener.onAdError(AdError2.ERROR_CODE_SDK_NOT_INIT);
                }
                return;
            }
            if (!PermissionUtil.hasPermissions(contextRef.get())) {
                if (adListener != null) {
                    adListener.onAdError(1);
                }
                return;
            }
            if (!ConfigStore.getInstance(AppEnv.getInstance().getContext()).isUploadLevelAllowed()) {
                if (adListener != null) {
                    adListener.onAdError(AdError2.ERROR_CODE_UPLOAD_LEVEL);
                }
                return;
            }

            // When an earlier show is still marked active, its activity is finished and the new
            // launch is posted with a delay of 200 instead of 0.
            long delay = 0;
            if (isShowing) {
                if (InterstitialSession.sessions.containsKey(sessionKey)) {
                    InterstitialSession session = InterstitialSession.sessions.get(sessionKey);
                    if (session != null && session.activity != null) {
                        session.activity.finish();
                    }
                }
                isShowing = false;
                delay = 200;
            }

            // Session fields are read when the task runs, not when show is called, so listener or
            // config changes made during the delay are picked up.
            AppEnv.getInstance().postDelayed(new Runnable()
                          {
                              public final void run() {
                                  isShowing = true;
                                  // The key is the current time in milliseconds as text; a clock
                                  // reading of 12345 gives the key "12345".
                                  sessionKey = "" + System.currentTimeMillis();
                                  InterstitialSession mpSession = new InterstitialSession();

                                  mpSession.adInfo = adInfo;
                                  mpSession.listener = adListener;
                                  mpSession.config = config;
                                  mpSession.mode = mode;
                                  mpSession.key = adUnitId;

                                    // The session is registered before startActivity, so the key
                                    // sent in the intent already resolves in the map.
                                    InterstitialSession.sessions.put(sessionKey, mpSession);

                                  if (contextRef.get() != null) {
                                      Intent intent = new Intent(contextRef.get(), InterstitialAdActivity.class);
                                      intent.putExtra("interstitialAdViewKey", sessionKey);
                                      // startActivity needs FLAG_ACTIVITY_NEW_TASK when the
                                      // context is not an Activity.
                                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                      contextRef.get().startActivity(intent);
                                  }
                              }
                          }
                    , delay);

            return;
        } catch(Exception e) {
        }
    }

    public final void dismiss() {
        try {
            // sessionKey is null until the first show task runs, so calling dismiss before that
            // finds no entry and does nothing. This method finishes the activity but does not
            // remove the map entry.
            if (InterstitialSession.sessions.containsKey(sessionKey)) {
                InterstitialSession interstitialSession = InterstitialSession.sessions.get(sessionKey);
                if (!(interstitialSession == null || interstitialSession.activity == null)) {
                    interstitialSession.activity.finish();
                }
            }

        } catch (Throwable th2) {
        }

    }

    /**
     * 设置 ad listener
     *
     * @param listener
     */
    public final void setAdListener(InterstitialAdListener listener) {
        // Logs whether the listener is null, then replaces it. The fill listener installed by load
        // reads this field at callback time, so a later replacement still receives load results.
        Logger.debug(TAG, "InterstitialAdListener " + (listener == null) + this);
        adListener = listener;
    }

    /**
     * 判断广告是否准备好
     *
     * @return
     */
    public final boolean isReady() {
        // Readiness depends only on the loader's cache, not on the permission or upload-level
        // checks that show performs.
        return loader.hasCachedAds();
    }


    public final void setMode(int mode2) {
        mode = mode2;
    }


    /**
     * 设置 广告展示的config
     *
     * @param adConfig
     */
    public final void setConfig(InterstitialConfig adConfig) {
        config = adConfig;
    }

    /**
     * Unlike show, load does not check permissions.
     */
    public final void load() {
        Logger.debug(TAG, "fill----" + this);
        if (!AppEnv.isInitialized()) {
            if (adListener != null) {
                adListener.onAdError(AdError2.ERROR_CODE_SDK_NOT_INIT);
            }
            return;
        }
        if (!ConfigStore.getInstance(AppEnv.getInstance().getContext()).isUploadLevelAllowed()) {
            if (adListener != null) {
                adListener.onAdError(AdError2.ERROR_CODE_UPLOAD_LEVEL);
            }
            return;
        }
        //设置fill得到结果的监听
        loader.setFillListener(new AdEventListener2() {

            @Override
            public void onLoadError(AdError2 adError) {
                Logger.debug(TAG, "fill-->onLoadError");
                if (adListener != null) {
                    // Only the numeric code is passed on; the AdError2 message is dropped.
                    adListener.onAdError(adError.getCode());
                }
            }

            @Override
            public void onAdLoaded(List<AdInfo2> ads) {
                Logger.debug(TAG, "fill-->onAdLoaded ");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(AdInfo2 ad) {
                // Click callbacks are only logged, never forwarded to the listener.
                Logger.debug(TAG, "fill-->onAdClicked");
            }

            @Override
            public void onAdClickStart(AdInfo2 arg2) {
                Logger.debug(TAG, "fill-->onAdClickStart");
            }

            @Override
            public void onAdClickEnd(AdInfo2 arg2) {
                Logger.debug(TAG, "fill-->onAdClickEnd");
            }


            @Override
            public void onAdFilled() {
                // onAdFilled and onAdLoaded both call the same onAdLoaded, so the listener cannot
                // tell which kind of success arrived.
                Logger.debug(TAG, "fill-->onAdfilled");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

        });
        loader.fetchAds();
    }


}
