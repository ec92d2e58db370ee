/*
 * Loads ads for one placement, first from a local campaign store and otherwise from the network,
 * and reports the outcome to one of two listeners. loadAds hands ad objects to the load listener,
 * while fetchAds keeps usable ads stored and only tells the fill listener that ads are ready; a
 * boolean fillMode carried through every step decides which listener receives errors. A network
 * request runs in stages: requestAds checks connectivity and runs a FillTask that records a
 * session id under a fresh UUID, then StateCallback schedules RetryTask, which builds the
 * CampaignRequest and attaches a CampaignListener. The paging offset is kept in preferences under
 * "offset_" plus the placement id, read back in the constructor and rewritten after every
 * response.
 */
package app.ads.loader;

import android.content.Context;

import app.ad.AdError2;
import app.ad.AdEventListener2;
import app.ad.AdInfo2;

import com.ralnorio.common.base.AppConstants;
import com.ralnorio.common.base.AppEnv;
import com.ralnorio.common.base.CampaignRequest;
import com.ralnorio.common.db.AnalyticsStore;
import com.ralnorio.common.db.CacheStoreFactory;
import com.ralnorio.common.db.CampaignStore;
import com.ralnorio.common.db.SessionStore;
import com.ralnorio.common.device.DeviceInfo;
import com.ralnorio.common.device.PermissionUtil;
import com.ralnorio.common.device.PrefsUtil;
import com.ralnorio.common.model.AdItem;
import com.ralnorio.common.model.AnalyticsRecord;
import com.ralnorio.common.model.CampaignResponse;
import com.ralnorio.common.model.ClickRecord;
import com.ralnorio.common.net.Task;
import com.ralnorio.common.net.TaskExecutor;
import com.ralnorio.common.setting.AppSettingsFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/***
 * Ad Loader
 */
public class AdLoader2 {
    /**
     * Requested ad count, set only through setAdCount and 0 until then; it is passed to AppEnv in
     * reportRequest and sent as the request count by RetryTask.
     */
    int adCount;
    /**
     * Stamped onto every item of a network response; RetryTask sends it with the request only when
     * it is 1 or 2.
     */
    int adType = 0;
    /**
     * Paging position for network requests: it grows by the number of ads a response yields and
     * drops to 0 on an empty, failed or unusable response.
     */
    int offset;
    /**
     * Maximum number of items taken from the store or from one response; the constructor sets it
     * to 1 and nothing in this class changes it.
     */
    int countLimit;
    /**
     * A request limit equal to this value makes resolveLimit fall back to countLimit.
     */
    public static final int AUTO_COUNT = -2;
    public static final int MIN_COUNT = 0;

    /**
     * Held weakly, so the context can be collected while a request is pending; code that needs it
     * fetches it again and mostly checks for null.
     */
    WeakReference<Context> contextRef;
    String placementId;
    private AdEventListener2 loadListener;
    private AdEventListener2 fillListener;
    private static String logTag = "a";
    /**
     * Links each request UUID to the session id that FillTask read; RetryTask takes the entry out
     * when it builds the request, so an entry lives for one request only.
     */
    Map<UUID, String> sessionIds = new HashMap<>();
    /**
     * Created lazily by the first FillTask that runs with a context.
     */
    private CacheStoreFactory storage;
    private com.ralnorio.common.net.CampaignCache campaignCache;
    /**
     * Placement configuration, loaded lazily by RetryTask; it supplies the offset page count and
     * the request limit.
     */
    com.ralnorio.common.setting.ConfigResponse adConfig;
    /**
     * App settings, loaded lazily by whichever of getCachedCampaigns or RetryTask runs first; they
     * supply the cache expiry time.
     */
    com.ralnorio.common.setting.AdResponse cacheConfig;

    public AdLoader2(Context context, String placementId) {
        this.contextRef = new WeakReference<>(context);
        this.placementId = placementId;

        countLimit = 1;
        campaignCache =
                new com.ralnorio.common.net.CampaignCache(context, placementId);
        // Restores the offset saved by an earlier response, defaulting to 0 for a placement that
        // has none.
        offset = PrefsUtil.getInt(contextRef.get(), AppConstants.PREFS_FILE,
                "offset_" + this.placementId, 0);
    }

    private int getAdType() {
        return adType;
    }

    private int getAdCount() {
        return adCount;
    }

    /**
     * Drops the load listener and forgets every pending session id; exceptions are ignored.
     */
    private void resetState() {
        try {
            loadListener = null;
            if (sessionIds != null) {
                sessionIds.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns up to countLimit stored campaigns for the placement, or null when the context is
     * gone, nothing is stored, the entries have expired or any step throws. Expiry is judged on
     * the first item alone: with an expiry of 3600000 ms and a cache time two hours back, the
     * difference 7200000 exceeds it, so stored campaigns are deleted and null is returned.
     */
    private List<AdItem> getCachedCampaigns() {
        List<AdItem> items = null;
        try {
            Context context = contextRef.get();
            if (context != null) {
                CampaignStore cacheStore = CampaignStore.getInstance(CacheStoreFactory.getInstance(context));
                items = cacheStore.getCampaigns(placementId, countLimit);
                if(items!=null&&items.size()>0) {
                    if (cacheConfig == null) {
                        cacheConfig = AppSettingsFactory.getInstance(AppEnv.getInstance().getContext())
                                .getSettings(AppEnv.getInstance().getAppId());
                    }


                    long expiryMills = cacheConfig.getCacheExpireTime();

                    AdItem adItem = items.get(0);
                    if (System.currentTimeMillis() - adItem.getCacheTime() > expiryMills) {
                        // Expired entries are deleted here, so a later call reaches the network
                        // instead of meeting the same stale items.
                        cacheStore.deleteCampaigns(placementId, 1);
                        return null;
                    }
                    return items;

                }

            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Runs at the start of both loadAds and fetchAds, so the count is recorded even when the
     * result comes from the store.
     */
    private void reportRequest() {
        AppEnv.getInstance().putAdCount(placementId, adCount);
    }

    private void notifyFilled() {
        com.ralnorio.common.device.Logger.debug(logTag, "onFillAdCallback");
        AdEventListener2 fillListener = this.fillListener;
        if (fillListener != null) {
            fillListener.onAdFilled();
        }
    }

    /**
     * Serves ads from the store when possible, otherwise requests them with fillMode false; every
     * error is swallowed, so a failure before requestAds reaches no listener.
     */
    public final void loadAds() {
        try {

            reportRequest();
            Context context = contextRef.get();
            if (context != null) {
                // Emptying the shared notice URL map lets ImpressionTracker fire the notice URLs
                // of the newly loaded ads again.
                ImpressionTracker.clearTrackedClicks();
                List<AdItem> campaigns = getCachedCampaigns();
                List<AdInfo2> ads = new ArrayList<>();
                if (campaigns != null && campaigns.size() > 0) {
                    for (int i = 0; i < campaigns.size(); i++) {
                        AdInfo2 campaignItem = campaigns.get(i);
                        // Only the first countLimit items are used, and each of them is deleted
                        // from the store whether or not it is delivered, so a stored ad is handed
                        // out at most once.
                        if (i < countLimit) {
                            // Items whose body AppEnv reports as installed are not delivered,
                            // though they are still deleted below.
                            if(AppEnv.isInstalled(campaignItem.getBody())) {

                            }else {

                                ads.add(campaignItem);
                            }
                            CampaignStore cacheStore = CampaignStore.getInstance(CacheStoreFactory.getInstance(context));
                            cacheStore.deleteCampaign(campaignItem.getTitle(), placementId);
                        }
                    }
                    // When every used item was installed, the store is cleared and the ads come
                    // from the network instead.
                    if (ads.size() > 0) {
                        notifyLoadAds(ads);
                    } else {
                        //reset
                        CampaignStore cacheStore = CampaignStore.getInstance(CacheStoreFactory.getInstance(context));
                        cacheStore.deleteCampaigns(placementId, 1);
                        requestAds(context, false);
                    }

                } else if (context != null) {
                    requestAds(context, false);
                }
            }
        } catch (Exception e) {

        }
    }

    public final void setFillListener(AdEventListener2 fillListener) {
        this.fillListener = fillListener;
    }

    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Has the side effect of getCachedCampaigns: expired entries are deleted while checking.
     */
    public final boolean hasCachedAds() {
        List<AdItem> campaigns = getCachedCampaigns();
        return campaigns != null && campaigns.size() > 0;
    }

    /**
     * Error path for fill mode; without a fill listener the error is dropped without logging.
     */
    void notifyLoadErrorCallback(AdError2 adError) {
        if (fillListener != null) {
            com.ralnorio.common.device.Logger.debug(logTag, "onLoadErrorCallback");
            fillListener.onLoadError(adError);
        }
    }

    public final void setLoadListener(AdEventListener2 loadListener) {
        this.loadListener = loadListener;
    }

    public final void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Fill-mode counterpart of loadAds: every stored item is checked, installed ones are deleted,
     * usable ones stay stored, and the fill listener learns that ads are ready. Unlike loadAds,
     * any exception is reported to the fill listener as error code 3.
     */
    public final void fetchAds() {
        try {

            reportRequest();
            Context context = contextRef.get();
            List<AdItem> campaigns = getCachedCampaigns();
            List<AdInfo2> ads = new ArrayList<>();
            if (campaigns != null && campaigns.size() > 0) {
                for (int i = 0; i < campaigns.size(); i++) {
                    AdInfo2 campaignItem = campaigns.get(i);
                    if (context != null) {

                        if(AppEnv.isInstalled(campaignItem.getBody())){
                            CampaignStore cacheStore = CampaignStore.getInstance(CacheStoreFactory.getInstance(context));
                            cacheStore.deleteCampaign(campaignItem.getTitle(), placementId);
                        }else {
                            ads.add(campaignItem);
                        }

                    }
                }

                // All stored items were installed, so the store is cleared and a fill-mode network
                // request replaces them.
                if (ads.size() == 0) {
                    //reset
                    CampaignStore cacheStore = CampaignStore.getInstance(CacheStoreFactory.getInstance(context));
                    cacheStore.deleteCampaigns(placementId, 1);
                    requestAds(context, true);
                } else {
                    notifyFilled();
                }
            } else if (context != null) {
                requestAds(context, true);
            }
        } catch (Exception e) {
            AdError2 adError2 = new AdError2();
            adError2.setCode(3);
            adError2.setMessage(AdError2.SERVER_ERROR_MESSAGE);
            notifyLoadErrorCallback(adError2);
        }
    }

    void notifyLoadError(AdError2 adError) {
        if (loadListener != null) {
            com.ralnorio.common.device.Logger.debug(logTag, "onLoadErrorCallback");
            loadListener.onLoadError(adError);
        }
    }

    /**
     * Maps the configured request limit to the one actually sent: -2 becomes countLimit (1 here),
     * 0 or any negative value such as -5 becomes -1, and a positive value such as 7 is kept.
     * RetryTask sends nothing when the result is 0 or below.
     */
    int resolveLimit(int limit) {
        int dynamicLimit;
        if (limit == AUTO_COUNT) {
            dynamicLimit = countLimit;
        } else {
            if (limit <= 0) {
                dynamicLimit = -1;
            } else {
                dynamicLimit = limit;
            }

        }
        return dynamicLimit;
    }

    /**
     * Runs on a TaskExecutor before the campaign request and stores the placement's session id
     * under the request UUID for RetryTask to pick up; onCancel and onComplete do nothing.
     */
    final class FillTask extends Task {
        private UUID uuid;
        private Context context;

        public FillTask(UUID uuid, Context context) {
            this.uuid = uuid;
            this.context = context;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void execute() {
            try {
                if (context != null) {
                    if (storage == null) {
                        storage = CacheStoreFactory.getInstance(context);
                    }
                    // remember the stored session id for the request tagged with this uuid
                    SessionStore httpSessionStore = SessionStore.getInstance(storage);
                    // The session store is cleaned before reading, so the id read here is taken
                    // after that cleanup.
                    httpSessionStore.cleanup();
                    String sessionId = httpSessionStore.getSessionId(placementId);
                    if (sessionIds != null) {
                        sessionIds.put(uuid, sessionId);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Starts a network request: connectivity is checked first, then a FillTask and a StateCallback
     * sharing one UUID are handed to the executor, so the session id found by the task can be
     * matched to the request built later.
     */
    private void requestAds(Context context, boolean fillMode) {
        try {
            if (!checkNetwork(context, fillMode)) {
                return;
            }

            final UUID uuid = DeviceInfo.generateUuid();

            final FillTask task = new FillTask(uuid, context);
            TaskExecutor taskExecutor = new TaskExecutor(context);
            taskExecutor.executeWithListener(task, new StateCallback(this,context,fillMode,uuid));
        } catch (Exception e) {

            AdError2 adError2 = new AdError2();
            adError2.setCode(3);
            adError2.setMessage(AdError2.SERVER_ERROR_MESSAGE);

            // fillMode picks the listener: false reports to the load listener, true to the fill
            // listener.
            if (!fillMode) {
                notifyLoadError(adError2);
            } else {
                notifyLoadErrorCallback(adError2);
            }

        }
    }

    /**
     * Returns false only when the network-state permission is held and no network is available,
     * after reporting a network error to the listener chosen by fillMode; without the permission,
     * or when the check throws, the network is assumed to be available.
     */
    boolean checkNetwork(Context context, boolean fillMode) {
        try {
            if (PermissionUtil.hasPermission("android.permission.ACCESS_NETWORK_STATE", context)) {


                if (!PermissionUtil.isNetworkAvailable(context)) {
                    AdError2 adError2 = new AdError2();
                    adError2.setCode(AdError2.ERROR_CODE_NETWORK);
                    adError2.setMessage(AdError2.NETWORK_ERROR_MESSAGE);

                    if (!fillMode) {
                        notifyLoadError(adError2);
                    } else {
                        notifyLoadErrorCallback(adError2);
                    }

                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Replaces the placement's stored campaigns of the given format with the list; an empty or
     * null list simply clears them. Each element is cast to AdItem, so a different AdInfo2 type
     * makes the cast throw and the exception is swallowed.
     */
    private void saveCampaigns(List<AdInfo2> adInfos, int format) {
        try {
            Context context = contextRef.get();
            if (context != null) {

                CampaignStore cacheStore = CampaignStore.getInstance(CacheStoreFactory.getInstance(context));
                cacheStore.deleteCampaigns(placementId, format);
                if (adInfos != null && adInfos.size() > 0) {
                    for (AdInfo2 adInfo : adInfos) {
                        cacheStore.saveCampaign((AdItem) adInfo, placementId);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies the field into a local before the null check, so the checked listener is the one that
     * gets called.
     */
    private void notifyLoadAds(List<AdInfo2> adInfos) {
        com.ralnorio.common.device.Logger.debug(logTag, "onLoadAdCallback");
        AdEventListener2 loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onAdLoaded(adInfos);
        }
    }

    /**
     * Receives the network result for one request; RetryTask sets its own fillMode, which every
     * branch below uses to route the result.
     */
    final class CampaignListener implements CampaignRequest.CampaignLoadCallback {
        private boolean fillMode = false;

        private boolean isFillMode() {
            return fillMode;
        }

        public final void setFillMode(boolean fillMode) {
            this.fillMode = fillMode;
        }

        @Override
        public final void onSuccess(CampaignResponse campaignResponse) {
            try {
                com.ralnorio.common.device.Logger.debug(logTag, "load campaign onSuccess");
                if (campaignResponse == null) {
                    return;
                }
                List<AdItem> list = campaignResponse.getCampaigns();

                Context context = contextRef.get();
                List<AdInfo2> cacheList = new ArrayList<>();
                List<AdInfo2> resultList = null;
                // Ends up as the format of the last accepted item, or 1 when none is accepted, and
                // decides which stored format saveCampaigns replaces.
                int ffmt = 1;
                boolean hasClick = false;
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        AdInfo2 campaignItem = list.get(i);
                        ((AdItem) campaignItem).setAdType(adType);

                        // ratings under 3 are replaced by 4 or 5 depending on the id's parity
                        if (((AdItem) campaignItem).getRating() < 3) {
                            long value = Long.parseLong(((AdItem) campaignItem).getTitle());
                            if (value % 2 == 0) {
                                ((AdItem) campaignItem).setRating(4);
                            } else {
                                ((AdItem) campaignItem).setRating(5);
                            }
                        }
                        // Items that ask for preloading are handed to the campaign cache as soon
                        // as they arrive.
                        if (((AdItem) campaignItem).needsPreload()) {
                            campaignCache.preload(((AdItem) campaignItem));
                        }

                        // An installed item is never delivered; when AppEnv holds a click record
                        // list, a record with the item's id, body and the current time is added,
                        // and the list is saved once after the loop.
                        if (AppEnv.isInstalled(campaignItem.getBody())) {
                            if (AppEnv.getClickRecords() != null) {
                                AppEnv.addClickRecord(new ClickRecord(campaignItem.getTitle(),
                                        campaignItem.getBody(), System.currentTimeMillis()));
                                hasClick = true;
                            }
                        } else {
                            // At most countLimit usable items are kept, so installed apps earlier
                            // in the response do not crowd out later usable items.
                            if (cacheList.size() < countLimit) {
                                cacheList.add(campaignItem);
                            }
                        }

                    }

                    if (hasClick) {
                        AppEnv.getInstance().saveClickRecords();
                    }
                    // Items of campaign type 99 are left out of the result; each other item gets
                    // an analytics record with count 0, created only when none exists for its id
                    // and this placement.
                    if (cacheList.size() > 0) {
                        resultList = new ArrayList<>();
                        if (context != null) {
                            AnalyticsStore analyticsStore = AnalyticsStore.getInstance(CacheStoreFactory.getInstance(context));
                            analyticsStore.cleanup();

                            for (int k = 0; k < cacheList.size(); k++) {
                                AdItem analyticItem = (AdItem) cacheList.get(k);
                                if (k < countLimit) {
                                    if(analyticItem.getCampaignType()==99){

                                    }else {
                                        ffmt = analyticItem.getFormat();
                                        resultList.add(analyticItem);
                                        boolean exists = analyticsStore.exists(analyticItem.getTitle(), placementId);
                                        if (!exists) {
                                            AnalyticsRecord analyticsEvent = new AnalyticsRecord();
                                            analyticsEvent.setId(analyticItem.getTitle());
                                            analyticsEvent.setUnitId(analyticItem.getUnitId());

                                            analyticsEvent.markShown();
                                            analyticsEvent.setCount(0);
                                            analyticsEvent.setTime(System.currentTimeMillis());
                                            analyticsStore.insert(analyticsEvent, placementId);
                                        }
                                    }

                                }
                            }
                        }

                        // Only fill mode stores the result; load mode hands it straight to the
                        // listener below.
                        if (fillMode) {
                            saveCampaigns(resultList, ffmt);
                        }
                    }

                    // With a saved offset of 3 and one ad in the result, the offset becomes 4; an
                    // empty result resets it to 0.
                    if (resultList != null && resultList.size() > 0) {
                        offset = offset + resultList.size();
                        PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_FILE, "offset_" + placementId, offset);
                    } else {
                        offset = 0;
                        PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_FILE, "offset_" + placementId, offset);
                    }
                    // An empty result, for example when every item was installed or of type 99, is
                    // reported as an app-installed error.
                    if (resultList != null && resultList.size() > 0) {
                        if (!fillMode) {
                            notifyLoadAds(resultList);
                        } else {
                            notifyFilled();
                        }
                    } else {
                        AdError2 adError2 = new AdError2();
                        adError2.setMessage(AdError2.APP_INSTALLED_MESSAGE);
                        adError2.setCode(AdError2.ERROR_CODE_APP_INSTALLED);
                        if (!fillMode) {
                            notifyLoadError(adError2);
                        } else {
                            notifyLoadErrorCallback(adError2);
                        }
                    }
                } else {
                    // An empty campaign list resets the offset and is reported like a response
                    // with no usable item.
                    offset = 0;
                    PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_FILE, "offset_" + placementId, offset);
                    AdError2 adError2 = new AdError2();
                    adError2.setMessage(AdError2.APP_INSTALLED_MESSAGE);
                    adError2.setCode(AdError2.ERROR_CODE_APP_INSTALLED);
                    if (!fillMode) {
                        notifyLoadError(adError2);
                    } else {
                        notifyLoadErrorCallback(adError2);
                    }
                }
            } catch (Exception e) {

                // Any exception while handling the response is reported as error code 3 to the
                // listener chosen by fillMode.
                AdError2 adError2 = new AdError2();
                adError2.setCode(3);
                adError2.setMessage(AdError2.SERVER_ERROR_MESSAGE);

                if (!fillMode) {
                    notifyLoadError(adError2);
                } else {
                    notifyLoadErrorCallback(adError2);
                }
            }
        }

        /**
         * A failed request resets the offset to 0 and reports error code 3; the failure message is
         * not passed on.
         */
        @Override
        public final void onFailed(String message) {
            com.ralnorio.common.device.Logger.debug(logTag, "load campaign onFailed");
            offset = 0;
            PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_FILE, "offset_" + placementId, offset);
            AdError2 adError2 = new AdError2();
            adError2.setCode(3);
            adError2.setMessage(AdError2.SERVER_ERROR_MESSAGE);
            if (!fillMode) {
                notifyLoadError(adError2);
            } else {
                notifyLoadErrorCallback(adError2);
            }
        }
    }
}
