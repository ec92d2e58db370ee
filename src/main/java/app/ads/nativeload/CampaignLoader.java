/*
 * Fetches campaign ads for one slot and reports them to a single AdLoaderCallback, in either fill
 * or load mode. requestFill and requestLoad check the network, then run a CampaignFetchTask on a
 * TaskExecutor, which reads the slot's stored token into uuidTokens under a fresh UUID. When that
 * task reaches FINISHED, a Runnable on AppEnv builds a CampaignApi request with the paging offset,
 * limit, order mode, exclusion ids and that token, and sends it. CampaignCallback receives the
 * response, filters and records the ads, moves or resets the persisted offset and calls
 * notifyLoaded or notifyError.
 */
package app.ads.nativeload;

import android.content.Context;

import app.ad.AdError2;
import app.ad.AdInfo2;

import com.ralnorio.common.core.AppConstants;
import com.ralnorio.common.core.AppEnv;
import com.ralnorio.common.core.CampaignApi;
import com.ralnorio.common.db.CacheStoreFactory;
import com.ralnorio.common.db.ImpressionStore;
import com.ralnorio.common.db.StateStore;
import com.ralnorio.common.db.TokenStore;
import com.ralnorio.common.device.DeviceInfo;
import com.ralnorio.common.device.Logger;
import com.ralnorio.common.device.PermissionUtil;
import com.ralnorio.common.device.PrefsUtil;
import com.ralnorio.common.entity.AdItem;
import com.ralnorio.common.entity.CampaignResponse;
import com.ralnorio.common.entity.ClickRecord;
import com.ralnorio.common.entity.ImpressionRecord;
import com.ralnorio.common.net.CampaignStore;
import com.ralnorio.common.net.Task;
import com.ralnorio.common.net.TaskExecutor;
import com.ralnorio.common.setting.AdResponse;
import com.ralnorio.common.setting.AppSettingsFactory;
import com.ralnorio.common.setting.ConfigFactory;
import com.ralnorio.common.setting.ConfigResponse;

import org.json.JSONArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CampaignLoader {

    private static String TAG = "e";
    /**
     * Held weakly so the loader does not keep the Context alive; every use must cope with get()
     * returning null, as requestFill and requestLoad do by skipping the request.
     */
    private WeakReference<Context> contextRef;
    private String slotId;
    private AdLoaderCallback callback;
    private CampaignStore offsetStore;
    /**
     * Created by CampaignFetchTask on its first run and reused by later tasks of this loader.
     */
    private CacheStoreFactory dbHelper;
    /**
     * Paging position for the next campaign request; it is read from preferences under "offset_"
     * plus the slot id and written back each time it changes, so a new loader for the same slot
     * continues from it.
     */
    int offset;

    /**
     * Marker value for the configured request limit meaning "use the count the caller asked for";
     * see resolveLimit.
     */
    public static final int DEFAULT_LIMIT = -2;
    public static final int NO_LIMIT = 0;
    /**
     * Only the values 1 and 2 are forwarded to CampaignApi; any other value sends the request
     * without an order mode.
     */
    int orderMode = 0;
    /**
     * Hands each token read by a CampaignFetchTask to the request that started it; the UUID key
     * keeps overlapping requests from picking up each other's token, and each entry is removed
     * once read.
     */
    Map<UUID, String> uuidTokens = new HashMap<>();
    /**
     * Both configs are fetched on the first request and then reused for the life of this loader.
     */
    ConfigResponse adConfig;
    AdResponse placementConfig;


    public CampaignLoader(Context context, String slotId) {
        this.contextRef = new WeakReference<>(context);
        this.slotId = slotId;
        offsetStore = new CampaignStore(context, this.slotId);
        // The weak reference is read right after it is stored, while the caller still holds the
        // context, so this get() returns the context passed in.
        offset = PrefsUtil.getInt(this.contextRef.get(), AppConstants.PREFS_NAME, "offset_" + this.slotId, 0);
    }

    private int getOrderMode() {
        return orderMode;
    }

    private void reportLoadRequest() {
        AppEnv.getInstance().reportRequest(this.slotId, 42);
    }

    /**
     * Fill mode asks for count ads to store ahead of time; errors are reported with isFill true,
     * and a missing network is not reported at all (see checkNetwork). Exceptions are swallowed,
     * so a failure here yields no callback.
     */
    public final void requestFill(int count) {
        try {
            this.reportLoadRequest();
            Context context = this.contextRef.get();
            if (context != null) {
                this.requestCampaigns(context, true, count);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Unlike requestFill, a load first resets AdViewHandler and sets the slot's state to 1 in
     * StateStore before fetching.
     */
    public final void requestLoad(int count) {
        try {
            this.reportLoadRequest();
            Context context = this.contextRef.get();
            if (context != null) {
                AdViewHandler.reset();
                StateStore.getInstance(CacheStoreFactory.getInstance(context)).setState(this.slotId, 1);
                requestCampaigns(context, false, count);
            }
        } catch (Exception e) {
            ;
        }

    }

    public final void setCallback(AdLoaderCallback loaderCallback) {
        this.callback = loaderCallback;
    }

    public final void setOrderMode(int mode) {
        orderMode = mode;
    }

    /**
     * Reports the network as unavailable only when the app holds ACCESS_NETWORK_STATE and the
     * check says it is offline; without the permission, the request goes ahead. An offline load
     * notifies the callback with a network error, while an offline fill just returns false.
     */
    private boolean checkNetwork(final Context context, boolean isFill2) {
        boolean available = true;

        try {
            if (PermissionUtil.hasPermission("android.permission.ACCESS_NETWORK_STATE", context) && !PermissionUtil.isNetworkAvailable(context)) {
                if (!isFill2) {
                    AdError2 error = new AdError2();
                    error.setCode(AdError2.ERROR_CODE_NETWORK);
                    error.setMessage(AdError2.NETWORK_ERROR_MESSAGE);
                    notifyError(error, isFill2);

                }
                available = false;
            }
        } catch (Exception e) {
            ;
        }

        return available;
    }

    /**
     * Works in two stages: the token read runs on TaskExecutor first, and the request is built
     * only after that task reports FINISHED, so the token is already in uuidTokens when needed.
     * Any exception while scheduling is reported as error code 3 with the server error message.
     */
    private void requestCampaigns(final Context context, final boolean isFill, final int limit) {

        try {
            if (!checkNetwork(context, isFill)) {
                return;
            }
            // A fresh key for each call ties the token found by this call's task to this call's
            // request.
            final UUID uuid = DeviceInfo.generateUUID();
            final CampaignFetchTask campaignFetchTask = new CampaignFetchTask(uuid, context);

            final TaskExecutor taskExcutor = new TaskExecutor(context);
            // once the token task has finished, the campaign request is built and sent
            taskExcutor.executeWithListener(campaignFetchTask, new Task.TaskListener() {
                @Override
                public final void onStateChanged(int i) {
                    if (i == Task.TaskState.FINISHED) {
                        AppEnv.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    // The network is checked again because time has passed while
                                    // the token task ran.
                                    if (!checkNetwork(context, isFill)) {
                                        return;
                                    }

                                    if (placementConfig == null) {
                                        placementConfig = AppSettingsFactory.getInstance(AppEnv.getInstance().getContext()).getSettings(AppEnv.getInstance().getAppId());
                                    }

                                    if (adConfig == null) {
                                        adConfig = ConfigFactory.getInstance(AppEnv.getInstance().getContext()).getConfig(slotId, 42);
                                    }

                                    CampaignApi service = new CampaignApi(context, slotId, false);
                                    CampaignCallback callback = new CampaignCallback();
                                    callback.setFillMode(isFill);
                                    callback.setLimit(limit);

                                    service.setListener(callback);
                                    service.init();
                                    service.setAdType("42");

                                    // Paging wraps back to the start once the offset passes
                                    // maxPages times the requested count. With maxPages 3 and
                                    // limit 5, an offset of 16 resets to 0, while 15 is still
                                    // sent.
                                    if (offset > adConfig.getMaxPages() * limit) {
                                        offset = 0;
                                        PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_NAME, "offset_" + slotId, offset);
                                    }
                                    service.setOffset(offset);
                                    service.setAdNum(limit);

                                    int limitPerDay = CampaignLoader.resolveLimit(adConfig.getRequestLimit(), limit);

                                    // A result of 0 or less ends the request here without sending
                                    // and without a callback. With limit 4, a configured -2 sends
                                    // 4, a configured 10 sends 10, and a configured 0 stops here.
                                    if (limitPerDay <= 0) {
                                        return;
                                    }

                                    service.setLimit(limitPerDay);


                                    if (orderMode == 2 || orderMode == 1) {
                                        service.setOrderMode(orderMode);
                                    }

                                    // Impression ids already stored for this slot are sent as a
                                    // JSON array string such as [12,15]; nothing is set when the
                                    // store returns null or no ids.
                                    JSONArray impArray = new JSONArray();
                                    long[] arrImp = ImpressionStore.getInstance(CacheStoreFactory.getInstance(context)).getImpressionIds(slotId);

                                    if (arrImp != null) {
                                        for (long aimp : arrImp) {
                                            impArray.put(aimp);
                                        }
                                    }

                                    if (impArray.length() > 0) {
                                        service.setExcludeIds(impArray.toString());
                                    }


                                    // Reads and removes this request's token so the map does not
                                    // keep entries for finished requests; if the task stored no
                                    // entry, no token is set.
                                    if (uuidTokens != null && uuidTokens.containsKey(uuid)) {
                                        service.setToken(uuidTokens.get(uuid));
                                        uuidTokens.remove(uuid);

                                    }
                                    service.setFlag("1");


                                    service.load(isFill);
                                } catch (Exception e) {
                                    AdError2 error = new AdError2();
                                    error.setCode(3);
                                    error.setMessage(AdError2.SERVER_ERROR_MESSAGE);
                                    notifyError(error, isFill);
                                }
                            }
                        });
                    }

                }
            });

        } catch (Exception e) {
            AdError2 error = new AdError2();
            error.setCode(3);
            error.setMessage(AdError2.SERVER_ERROR_MESSAGE);
            notifyError(error, isFill);
        }
    }

    /**
     * Once the callback is cleared, notifyLoaded and notifyError drop the results of requests
     * still in flight.
     */
    public final void release() {
        try {
            this.callback = null;
            if (uuidTokens != null) {
                uuidTokens.clear();
            }
        } catch (Exception e) {
            ;
        }
    }

    private void notifyLoaded(List<AdInfo2> loadedAds, boolean isFill) {
        Logger.debug(TAG, "onLoadAdCallback");
        if (this.callback != null) {
            this.callback.onAdsLoaded(loadedAds, isFill);

        }
    }

    private void notifyError(AdError2 error, boolean isFill) {
        if (this.callback != null) {
            Logger.debug(TAG, "onLoadErrorCallback");
            this.callback.onLoadError(error, isFill);
        }
    }

    /**
     * DEFAULT_LIMIT passes the requested count through; any other value at or below 0 becomes -1,
     * and a positive configured value is used as is.
     */
    private static int resolveLimit(int limitPerDay, int limit) {
        if (limitPerDay == DEFAULT_LIMIT) {
            return limit;
        } else if (limitPerDay <= 0) {
            return -1;
        } else {
            return limitPerDay;
        }
    }


    /**
     * Receives the CampaignApi result for one request; fillMode and limit are copied from that
     * request, so the response is filtered and reported with the same mode and count.
     */
    final class CampaignCallback implements CampaignApi.CampaignLoadCallback {
        private boolean getFillMode() {
            return fillMode;
        }

        private boolean fillMode = false;

        public final void setFillMode(boolean mode) {
            this.fillMode = mode;
        }

        private int limit;

        public final void setLimit(int limit2) {
            this.limit = limit2;
        }

        @Override
        public final void onSuccess(CampaignResponse response) {
            try {
                Logger.debug(TAG, "load campaign onSuccess");
                // A null response ends here with no callback to the owner.
                if (response == null) {
                    return;
                }

                List<AdItem> adArray = response.getAds();
                Context context = contextRef.get();
                List<AdItem> iabAds = new ArrayList<>();
                List<AdInfo2> ads = null;

                boolean flag = false;
                if (adArray != null && adArray.size() > 0) {

                    for (int i = 0; i < adArray.size(); ++i) {
                        AdItem ad = adArray.get(i);
                        AdItem adItem = ad;
                        // Items flagged by shouldStore are saved to the CampaignStore before any
                        // filtering, including items skipped below.
                        if (adItem.shouldStore()) {
                            offsetStore.save(adItem);
                        }

                        // Items whose body names an installed app are skipped. When a record
                        // listener is registered, a ClickRecord is queued and the flag makes the
                        // queue flush once after the loop.
                        if (AppEnv.isAppInstalled(ad.getBody())) {

                            if (AppEnv.getRecordListener() != null) {
                                AppEnv.addClickRecord(new ClickRecord(ad.getTitle(), ad.getBody(), System.currentTimeMillis()));
                                flag = true;
                            }
                            continue;
                        }
                        // Only kept items count toward the limit. With limit 2 and the response
                        // [installed, A, B], A and B are kept.
                        if (iabAds.size() < limit) {
                            iabAds.add(ad);
                        }
                    }

                    if (!flag) {
                    } else {
                        AppEnv.getInstance().flushClickRecords();
                    }

                    // save new impression data
                    if (iabAds.size() > 0) {
                        ads = new ArrayList<>();
                        // Without a live context no ad is added, so ads stays empty, the offset
                        // resets and the error branch below runs.
                        if (context != null) {
                            CacheStoreFactory dbHelper = CacheStoreFactory.getInstance(context);
                            ImpressionStore impressionStore = ImpressionStore.getInstance(dbHelper);

                            // Expired impressions are cleared first so the exists check below sees
                            // only current records.
                            impressionStore.clearExpired();
                            for (int i = 0; i < iabAds.size(); ++i) {
                                AdItem iabAdData = iabAds.get(i);
                                if (i < limit) {
                                    // Items of type 99 are kept out of the delivered list and get
                                    // no impression record.
                                    if (iabAdData.getAdType() != 99) {
                                        ads.add(iabAdData);
                                        // Each title not yet recorded for this slot gets one
                                        // impression record with its impression value, count 0 and
                                        // the current time; titles already recorded are left as
                                        // they are.
                                        if (!impressionStore.exists(iabAdData.getTitle(), slotId)) {
                                            ImpressionRecord impressionData = new ImpressionRecord();
                                            impressionData.set(iabAdData.getTitle());
                                            impressionData.set(iabAdData.getImpressionValue());
                                            impressionData.init();
                                            impressionData.setCount(0);
                                            impressionData.set(System.currentTimeMillis());
                                            impressionStore.insert(impressionData, slotId);
                                        }

                                    }

                                }
                            }
                        }

                    }


                    // The offset moves forward by the number of ads actually delivered, so with
                    // offset 10 and 3 delivered the next request asks from 13; an empty result
                    // restarts paging at 0.
                    if (ads != null && ads.size() > 0) {
                        offset = offset + ads.size();
                        PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_NAME, "offset_" + slotId, offset);
                    } else {
                        offset = 0;
                        PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_NAME, "offset_" + slotId, offset);
                    }

                    // An empty result after filtering, for example when every ad's app is already
                    // installed, is reported as the app-installed error.
                    if (ads != null && ads.size() > 0) {
                        notifyLoaded(ads, this.fillMode);
                    } else {
                        AdError2 error = new AdError2();
                        error.setMessage(AdError2.APP_INSTALLED_MESSAGE);
                        error.setCode(AdError2.ERROR_CODE_APP_INSTALLED);
                        notifyError(error, this.fillMode);
                    }
                } else {
                    // A response with no ads restarts paging but sends no callback.
                    offset = 0;
                    PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_NAME, "offset_" + slotId, offset);
                }
            } catch (Exception e) {
                // Any exception while handling the response becomes error code 3 in this request's
                // mode.
                AdError2 error = new AdError2();
                error.setCode(3);
                error.setMessage(AdError2.SERVER_ERROR_MESSAGE);
                notifyError(error, fillMode);
            }
        }

        @Override
        public final void onFailed(String message) {
            // Failures are reported with the same code 3 and server error message used for local
            // errors.
            Logger.debug(TAG, "load campaign onFailed");

            // if load failed, just set the offset to 0
            offset = 0;
            PrefsUtil.putInt(contextRef.get(), AppConstants.PREFS_NAME, "offset_" + slotId, offset);

            AdError2 error = new AdError2();
            error.setCode(3);
            error.setMessage(AdError2.SERVER_ERROR_MESSAGE);
            notifyError(error, fillMode);
        }

        CampaignCallback() {
        }
    }

    /**
     * Runs on the TaskExecutor before the campaign request: it clears expired tokens and stores
     * the slot's current token in uuidTokens under requestId. Exceptions are swallowed, so the
     * request then goes out without a token.
     */
    final class CampaignFetchTask extends Task {
        private Context appContext;
        private UUID requestId;


        @Override
        public final void doWork() {
            try {
                if (appContext != null) {
                    // dbHelper belongs to the outer loader and is set on first use.
                    if (dbHelper == null) {
                        dbHelper = CacheStoreFactory.getInstance(appContext);
                    }

                    TokenStore tStore = TokenStore.getInstance(dbHelper);
                    tStore.clearExpired();
                    String token = tStore.getToken(slotId);
                    if (uuidTokens != null) {
                        uuidTokens.put(requestId, token);
                    }
                }

            } catch (Exception e) {

            }
        }

        @Override
        public final void onCancel() {
        }

        @Override
        public final void onFinish() {
        }

        public CampaignFetchTask(UUID requestId, Context context) {
            this.requestId = requestId;
            appContext = context;
        }
    }
}
