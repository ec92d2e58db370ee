/*
 * Coordinates native ad requests for one slot across two sources, FacebookLoader (code 1) and
 * CampaignLoader (code 2), tried in the order held in sourceOrder. loadAds delivers ads to the
 * AdEventListener2 through onAdLoaded, while fillAds only stocks AdCache and signals onAdFilled;
 * both start from what AdCache holds and ask the first source for the rest. Each source answers
 * through the shared callback, and handleLoadResult asks the next source until adCount ads are
 * gathered or the sources run out, then notifies, updates the cache and clears the running flag.
 * registerView and registerViewGroup route view tracking to AdViewHandler or FacebookLoader by the
 * ad's getDownloads() value.
 */
package app.ads.nativeload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ad.AdError2;
import app.ad.AdEventListener2;
import app.ad.AdInfo2;

import com.ralnorio.common.core.AppEnv;
import com.ralnorio.common.core.ConfigStore;
import com.ralnorio.common.device.Logger;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    private static final String LOG_TAG = "d";
    private Context context;
    private CampaignLoader campaignLoader;
    private FacebookLoader facebookLoader;
    private AdViewHandler viewHandler;
    private AdEventListener2 adListener;
    private int adCount;
    private String slotId;


    /**
     * Source codes tried in order: 1 means FacebookLoader and any other value CampaignLoader. It
     * starts as [2], and the same list is given to AdCache.
     */
    private List<Integer> sourceOrder;

    private String placementId;
    private AdCache adCache;
    /**
     * Stops overlapping runs of each flow; the flag is set when a run starts and cleared when
     * handleLoadResult finishes it or when the start throws.
     */
    private volatile boolean fillRunning = false;
    private volatile boolean loadRunning = false;
    /**
     * Index of the next source to try, and the ads gathered so far, kept separately for fill and
     * load so the two flows can run at the same time.
     */
    private int fillIndex = 0;
    private List<AdInfo2> fillAds = new ArrayList<>();
    private int loadIndex = 0;
    private List<AdInfo2> loadAds = new ArrayList<>();


    /**
     * @param context  context
     * @param slotId   ad id
     * @param adCount  ad count
     */
    public NativeAdManager(Context context, String slotId, int adCount) {
        this.context = context;
        this.adCount = adCount;
        this.slotId = slotId;
        sourceOrder = new ArrayList<>();
        campaignLoader = new CampaignLoader(context, this.slotId);
        // The callback field's initializer runs before this constructor body, so the loader gets a
        // non-null callback here.
        campaignLoader.setCallback(callback);
        adCache = new AdCache(this.context);
        sourceOrder.add(2);
        adCache.setSourceOrder(sourceOrder);
        adCache.setSlotId(this.slotId);
    }

    /**
     * Sets the order mode sent with campaign requests; only 1 and 2 are passed on.
     */
    public final void setCampaignOffset(int i) {
        try {
            if (!AppEnv.isInitialized()) {
                return;
            }
            campaignLoader.setOrderMode(i);
        } catch (Exception e) {
            ;
        }

    }


    /**
     * Releases view tracking and FacebookLoader only; unlike destroy, it leaves the campaign
     * loader, its callback and the cache in place.
     */
    public final void pauseLoading() {
        try {
            if (!AppEnv.isInitialized()) {
                return;
            }
            if (viewHandler != null) {
                viewHandler.release();
            }
            if (facebookLoader != null) {
                facebookLoader.release();
            }
        } catch (Exception e) {
            ;
        }

    }

    public final void destroy() {
        try {
            if (!AppEnv.isInitialized()) {
                return;
            }
            if (campaignLoader != null) {
                campaignLoader.release();
            }
            if (viewHandler != null) {
                viewHandler.release();
            }
            if (facebookLoader != null) {
                facebookLoader.release();
            }
            if (adCache != null) {
                adCache.release();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The reflective class check makes this throw an Exception when the FacebookLoader's library
     * is absent. The default order [1, 2] is set only on the first call; later calls keep whatever
     * order setPriority chose and only replace and release the old loader.
     */
    public final void initFacebook(String placementId) {
        try {
            try {
                Class.forName("com.facebook.ads.NativeAd");
            } catch (Exception e) {
                throw new Exception("no facebook resource");
            }

            if (facebookLoader == null) {
                // init as default priority facebook-->MP
                sourceOrder.clear();
                sourceOrder.add(1);
                sourceOrder.add(2);

            }
            this.placementId = placementId;
            if (facebookLoader != null) {
                facebookLoader.release();
            }
            facebookLoader = new FacebookLoader(context, this.placementId);
            facebookLoader.setCallback(callback);
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw here only marks the branch as ended, and the
            // original Throwable reaches the caller without wrapping.
            throw sneakyThrow(throwable);
        }

    }

    public final void loadAds() {
        try {
            if (!AppEnv.isInitialized()) {
                AdError2 error = new AdError2();
                error.setCode(6);
                error.setMessage(AdError2.SDK_NOT_INIT_MESSAGE);
                if (adListener != null) {
                    adListener.onLoadError(error);
                }
                return;
            }

            if (!ConfigStore.getInstance(AppEnv.getInstance().getContext()).canUpload()) {
                AdError2 error = new AdError2();
                error.setCode(AdError2.ERROR_CODE_UPLOAD_LEVEL);
                error.setMessage(AdError2.UPLOAD_LEVEL_LOW_MESSAGE);
                if (adListener != null) {
                    adListener.onLoadError(error);
                }
                return;
            }

            // Cached ads are used first: with adCount 5 and 5 cached, they are handed over and
            // consumed at once without any network request.
            List<AdInfo2> cacheList = adCache.getCachedAds(adCount);
            if (cacheList.size() >= adCount) {
                Logger.debug(LOG_TAG, "native loadads----cache is full-------return callback");
                List<AdInfo2> list = new ArrayList<>();
                list.addAll(cacheList);
                adCache.consumeAds(cacheList);
                if( adListener != null) {
                    adListener.onAdLoaded(list);
                }
                return ;
            }

            // A second call while a load is in progress returns without a callback; the running
            // load will answer.
            if (loadRunning) {
                Logger.debug(LOG_TAG,"calling loadAd, please wait------");
                return ;
            }
            loadRunning = true;
            loadIndex = 0; // initialize loadIndex
            loadAds.clear();
            // The gathered list starts with the cached ads, so only the shortfall is requested:
            // with adCount 5 and 2 cached, the first source is asked for 3.
            loadAds.addAll(cacheList);
            int j = sourceOrder.get(loadIndex);
            // Source 1 is used only when a FacebookLoader exists; otherwise the campaign loader is
            // asked even if code 1 is first in the order.
            if ((j == 1) && (facebookLoader != null)) {
                loadIndex++;
                facebookLoader.requestLoad(adCount - cacheList.size());
            } else {
                loadIndex++;
                campaignLoader.requestLoad(adCount - cacheList.size());
            }
            return ;
        } catch (Exception e) {
            loadRunning = false;
        }
    }

    /**
     * Called once per source answer. cache is true for a successful answer and false for an error,
     * so an empty final result reports an error only when the last answer was a failure. With
     * adCount 5, order [1, 2] and 2 cached: FacebookLoader returns 1, giving 3 of 5, so
     * CampaignLoader is asked for 2; it returns 2, the list reaches 5, and the listener receives
     * all five.
     */
    private void handleLoadResult(List<AdInfo2> list, boolean isFill, boolean cache, AdError2 adError) {
        if (isFill) {
            // handles the fill result
            if (list != null) {
                fillAds.addAll(list);
            }

            if ((fillIndex < sourceOrder.size()) &&
                    (fillAds.size() < adCount)) {
                // if result size is less than adcount, and has not fetched all sources: request next source or finish
                int i = sourceOrder.get(fillIndex);
                fillIndex++;
                if (i == 1) {
                    facebookLoader.requestFill(adCount - fillAds.size());
                } else {
                    campaignLoader.requestFill(adCount - fillAds.size());
                }
                return;
            }

            // fetching finishes, reset fillIndex
            fillIndex = 0;
            if ((fillAds != null) && (fillAds.size() > 0)) {
                if ( adListener != null) {
                    adListener.onAdFilled();
                }
            } else {
                // if no result finished, notify listener
                if (!cache) {
                    if (adListener != null) {
                        adListener.onLoadError(adError);
                    }
                }
            }

            // put result to cache
            if (fillAds != null) {
                // Every gathered ad, the cached ones included, is handed to AdCache before the
                // list is cleared for the next run.
                adCache.addAds(fillAds);
                fillAds.clear();
            }


            fillRunning = false;

        } else {
            // handles the load result
            if (list != null) {
                loadAds.addAll(list);
            }

            if ((loadIndex < sourceOrder.size()) &&
                    (loadAds.size() < adCount)) {
                int i = sourceOrder.get(loadIndex);
                loadIndex++;
                if (i == 1) {
                    facebookLoader.requestLoad(adCount - loadAds.size());
                } else {
                    campaignLoader.requestLoad(adCount - loadAds.size());
                }
                return;
            }

            loadIndex = 0;
            if ((loadAds != null) && (loadAds.size() > 0)) {
                List<AdInfo2> list2 = new ArrayList<>();
                list2.addAll(loadAds);
                if ( adListener != null) {
                    adListener.onAdLoaded(list2);
                }
            } else {
                if (!cache) {
                    // if no result finished, notify listener
                    if (adListener != null) {
                        adListener.onLoadError(adError);
                    }
                }
            }

            // put result to cache
            if (loadAds != null) {
                // Delivered ads, cached ones included, go to AdCache.consumeAds, as on the
                // cache-hit path in loadAds, before the list is cleared.
                adCache.consumeAds(loadAds);
                loadAds.clear();
            }

            loadRunning = false;
        }
    }


    /**
     * Listener changes are ignored until AppEnv is initialized.
     */
    public final void setAdListener(AdEventListener2 listener) {
        try {
            if (!AppEnv.isInitialized()) {
                return;
            }
            adListener = listener;
        } catch (Exception e) {

        }

    }

    /* [priority] order of the Facebook source:
    *  1 facebook->mp    otherwise mp->facebook
    */
    public final void setPriority(int priority) {
        // Code 1 is included only when a FacebookLoader already exists, so this must follow
        // initFacebook to take effect; priority 1 gives [1, 2] and any other value gives [2, 1].
        sourceOrder.clear();
        if (facebookLoader != null) {
            if (priority == 1 ) {
                sourceOrder.add(1);
                sourceOrder.add(2);
            } else {
                sourceOrder.add(2);
                sourceOrder.add(1);
            }
        } else {
            sourceOrder.add(2);
        }

        adCache.setSourceOrder(sourceOrder);

    }


    public final void fillAds() {
        try {
            if (!AppEnv.isInitialized()) {
                AdError2 error = new AdError2();
                error.setCode(6);
                error.setMessage(AdError2.SDK_NOT_INIT_MESSAGE);
                if (adListener != null) {
                    adListener.onLoadError(error);
                }
                return;
            }

            if (!ConfigStore.getInstance(AppEnv.getInstance().getContext()).canUpload()) {
                AdError2 error = new AdError2();
                error.setCode(AdError2.ERROR_CODE_UPLOAD_LEVEL);
                error.setMessage(AdError2.UPLOAD_LEVEL_LOW_MESSAGE);
                if (adListener != null) {
                    adListener.onLoadError(error);
                }
                return;
            }

            List<AdInfo2> cacheList = adCache.getCachedAds(adCount);
            // Unlike loadAds, a full cache is left untouched here; the listener is only told that
            // the fill is done.
            if (cacheList.size() >= adCount) {
                Logger.debug(LOG_TAG, "native fill----cache is full-------");
                if (adListener != null) {
                    adListener.onAdFilled();
                }
                return ;
            }

            if (fillRunning) {
                Logger.debug(LOG_TAG, "calling fill, please wait------");
                return ;
            }
            fillRunning = true;
            fillIndex = 0;
            fillAds.clear();
            fillAds.addAll(cacheList);

            int j = sourceOrder.get(fillIndex);
            if ((j == 1) && (facebookLoader != null)) {
                fillIndex++;
                facebookLoader.requestFill(adCount - cacheList.size());
            } else {
                fillIndex++;
                campaignLoader.requestFill(adCount - cacheList.size());
            }
        } catch (Exception e) {
            fillRunning = false;
        }
    }

    /**
     * Every source reports through this one callback, so the isFill flag each loader passes
     * decides which flow's state handleLoadResult advances.
     */
    private AdLoaderCallback callback = new AdLoaderCallback() {
        @Override
        public final void onAdsLoaded(List<AdInfo2> loadedAds, boolean isFill) {
            handleLoadResult(loadedAds, isFill, true, null);
        }

        @Override
        public final void onLoadError(AdError2 error, boolean isFill) {
            handleLoadResult(null, isFill, false, error);
        }

        @Override
        public final void onAdClicked(AdInfo2 ad) {
            if ( adListener != null) {
                adListener.onAdClicked(ad);
            }
        }

        @Override
        public final void onAdClickStart(AdInfo2 ad) {
            if (adListener != null) {
                adListener.onAdClickStart(ad);
            }
        }

        @Override
        public final void onAdClickEnd(AdInfo2 ad) {
            if (adListener != null) {
                adListener.onAdClickEnd(ad);
            }
        }

    };



    public final void registerView(AdInfo2 ad, View adView) {
        try {
            if (!AppEnv.isInitialized()) {
                return;
            }

            // A getDownloads() value of 0 routes the ad to AdViewHandler, with the view's direct
            // children as clickable views; 1 routes it to FacebookLoader; other values register
            // nothing.
            if (ad.getDownloads() == 0) {
                if (adView != null && adView instanceof ViewGroup) {
                    List<View> views = new ArrayList<>();

                    for (int index = 0; index < ((ViewGroup) adView).getChildCount(); ++index) {
                        views.add(((ViewGroup) adView).getChildAt(index));
                    }
                    this.registerViewGroup(ad, adView, views);
                } else {
                    this.registerViewGroup(ad, adView, (List<View>) null);
                }
            }

            if (ad.getDownloads() == 1) {
                facebookLoader.registerView(ad, adView, null);
            }
        } catch (Exception e) {
            ;
        }

    }

    public final void registerViewGroup(AdInfo2 ad, View adContainer, List<View> clickableViews) {
        try {
            if (!AppEnv.isInitialized()) {
                return;
            }

            if (ad.getDownloads() == 0) {
                // The handler is created on first registration and given the current listener each
                // time, so a listener set later still reaches it.
                if (viewHandler == null) {
                    viewHandler = new AdViewHandler(this.slotId, this.context);
                }
                viewHandler.setAdListener(adListener);
                viewHandler.registerView(ad, adContainer, clickableViews);
            }

            if (ad.getDownloads() == 1) {
                facebookLoader.registerView(ad, adContainer, clickableViews);
            }
        } catch (Exception e) {
            ;
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
