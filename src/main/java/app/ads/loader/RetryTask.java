/*
 * Builds and sends the campaign request for one AdLoader2 request once its FillTask has finished.
 * It rechecks the network, loads the loader's missing configurations, resets the offset when it
 * has run past the configured range and fills the request with count, offset, limit, ad type,
 * already recorded ids and the session id stored under the request UUID. The response goes to a
 * new CampaignListener carrying the same fill mode, and any exception is reported as error code 3
 * to the listener chosen by that mode.
 */
package app.ads.loader;

import app.ad.AdError2;

import com.ralnorio.common.base.AppConstants;
import com.ralnorio.common.base.AppEnv;
import com.ralnorio.common.base.CampaignRequest;
import com.ralnorio.common.db.AnalyticsStore;
import com.ralnorio.common.db.CacheStoreFactory;
import com.ralnorio.common.device.PrefsUtil;
import com.ralnorio.common.setting.AppSettingsFactory;
import com.ralnorio.common.setting.PlacementSettingsFactory;

import org.json.JSONArray;

/**
 * Reads and writes the loader's package-private fields directly, so it has to stay in the same
 * package as AdLoader2.
 */
final  class RetryTask implements Runnable {
    final StateCallback callback;

    RetryTask(StateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            if (!callback.loader.checkNetwork(callback.context, callback.fillMode)) {
                return;
            }

            if(callback.loader.cacheConfig==null){
                callback.loader.cacheConfig = AppSettingsFactory.getInstance(AppEnv.getInstance().getContext())
                        .getSettings(AppEnv.getInstance().getAppId());
            }
            if(callback.loader.adConfig==null){
                callback.loader.adConfig = PlacementSettingsFactory.getInstance(AppEnv.getInstance().getContext())
                        .getConfig(callback.loader.placementId,42);
            }

            AdLoader2.CampaignListener listener =
                    callback.loader.new CampaignListener();
            listener.setFillMode(callback.fillMode);
            CampaignRequest campaignRequestBody = new CampaignRequest(callback.context, callback.loader.placementId, false);
            campaignRequestBody.setCallback(listener);
            campaignRequestBody.prepare();
            campaignRequestBody.setRequestCount(callback.loader.adCount + "");

            // restart from the beginning once the offset passes the configured page range
            if (callback.loader.offset > callback.loader.adConfig.getOffsetPages() * callback.loader.countLimit) {
                callback.loader.offset = 0;
                PrefsUtil.putInt(callback.loader.contextRef.get(), AppConstants.PREFS_FILE,
                        "offset_" + callback.loader.placementId, callback.loader.offset);
            }

            campaignRequestBody.setOffset(callback.loader.offset);
            campaignRequestBody.setCountLimit(callback.loader.countLimit);

            // With a limit of 0 or below, no request is sent and no listener is called.
            int limit = callback.loader.resolveLimit(callback.loader.adConfig.getRequestLimit());

            if (limit <= 0) {

                return;
            }
            campaignRequestBody.setLimit(limit);
            if (callback.loader.adType == 2 || callback.loader.adType == 1) {
                campaignRequestBody.setAdType(callback.loader.adType);
            }
            // Ids recorded by CampaignListener.onSuccess in the analytics store are sent as a JSON
            // array string, for example [12,34], and the parameter is left out when there are
            // none.
            JSONArray installedItems = new JSONArray();
            AnalyticsStore analyticsStore = AnalyticsStore.getInstance(CacheStoreFactory.getInstance(callback.context));
            long[] sendItems = analyticsStore.getIds(callback.loader.placementId);
            if (sendItems != null) {
                for (long item : sendItems) {
                    installedItems.put(item);
                }
            }
            if (installedItems.length() > 0) {
                campaignRequestBody.setExcludeIds(installedItems.toString());
            }
            // The session id is used once and its entry removed, so sessionIds does not grow with
            // each request.
            if (callback.loader.sessionIds != null) {
                if (callback.loader.sessionIds.containsKey(callback.uuid)) {
                    campaignRequestBody.setSessionId(callback.loader.sessionIds.get(callback.uuid));
                    callback.loader.sessionIds.remove(callback.uuid);
                }
            }
            campaignRequestBody.setMode("1");
            campaignRequestBody.request(callback.fillMode);
        } catch (Exception e) {
            AdError2 adError2 = new AdError2();
            adError2.setCode(3);
            adError2.setMessage(AdError2.SERVER_ERROR_MESSAGE);

            if (!callback.fillMode) {
                callback.loader.notifyLoadError(adError2);
            } else {
                callback.loader.notifyLoadErrorCallback(adError2);
            }

        }
    }
}
