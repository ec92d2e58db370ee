/*
 * Base class for API request classes. It builds the backend base URL, assembles JSON parameter
 * sets from device, advertising-id and account data, and signs them into request bodies through
 * RequestSigner. It also subscribes Rx observables with the shared scheduler transform.
 * Subscriptions go into a CompositeDisposable: either one the caller passes, or one the instance
 * creates when first needed, which releaseDisposables disposes and drops. Each signing method uses
 * its own key pair: encryptParams uses appKey with the static sharedKey, signParams uses appKeyAlt
 * with sessionKey, and buildUserParams uses the two class constants.
 */
package com.torbetra.app.api;

import android.content.Context;

import com.welvelor.android.crypto.KeyEncoder;
import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.AdvertisingId;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.net.api.ApiService;
import com.welvelor.android.rx.DefaultSchedulerProvider;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.BrowserUtils;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.account.AccountManager;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiRequest {
    private static final String defaultKeyA = "";
    private static final String defaultKeyB = "";
    /**
     * Static, so every request instance shares one value, and encryptParams reads it each time it
     * signs.
     */
    public static String sharedKey = defaultKeyA;
    private CompositeDisposable compositeDisposable;
    private ApiService configService;
    private String appKey = defaultKeyA;
    private String appKeyAlt = defaultKeyA;
    private String sessionKey = defaultKeyA;

    /**
     * Uses the stored domain unless it is missing, empty or rejected by isUrl, in which case the
     * built-in default is used. Every result ends with /index.php? so callers can append query
     * parameters directly.
     */
    protected static String buildBaseUrl() {
        StringBuilder baseUrl = new StringBuilder();
        Context context = NetClient.getInstance().getContext();
        String tutuDomain = SystemShared.getValue(context, "tutu_domain", "https://backend.service.example");
        if (StringUtils.isEmpty(tutuDomain) || !StringUtils.isUrl(tutuDomain)) {
            tutuDomain = "https://backend.service.example";
        }

        // Only the prefix is checked, so a stored value that already starts with http or https is
        // used as it is.
        if (!tutuDomain.startsWith("http")) {
            baseUrl.append("https://");
        }
        baseUrl.append(tutuDomain).append("/index.php?");
        return baseUrl.toString();
    }

    protected BaseApiRequest() {
        // Built once per instance from the NetClient singleton; getConfigService returns this same
        // object.
        this.configService = NetClient.getInstance().createService(ApiService.class);
    }

    /**
     * 网络请求
     */
    protected <T> void request(Observable<T> single, DisposableObserver<T> result) {
        // Passing null makes subscribeWith use this instance's own container, so
        // releaseDisposables can cancel the request.
        subscribeWith(null, single, result);
    }

    /**
     * api 通用参数
     */
    public synchronized JSONObject buildCommonParams() {
        JSONObject jsonObject = new JSONObject();
        // Any JSONException is swallowed, so a failure part-way returns the keys added so far. The
        // two language keys are added only when NetClient has a Context.
        try {
            jsonObject.put("app_key", appKey);
            jsonObject.put("device_id", DeviceInfo.getInstance().getDeviceId());
            jsonObject.put("manufacturer", DeviceInfo.getInstance().getBrand());
            jsonObject.put("model", DeviceInfo.getInstance().getModel());
            jsonObject.put("version_code", DeviceInfo.getInstance().getVersionCode());
            jsonObject.put("channel_name", DeviceInfo.getInstance().getChannel());
            jsonObject.put("platform", "1");
            jsonObject.put("client_are", defaultKeyA);
            jsonObject.put("gaid", AdvertisingId.getInstance().getId());
            // imei carries the same device id as device_id.
            jsonObject.put("imei", DeviceInfo.getInstance().getDeviceId());
            jsonObject.put("expired_date", this.getExpiredDate());
            jsonObject.put("system_version", DeviceInfo.getInstance().getOsVersion());
            if (this.getAppContext() != null) {
                jsonObject.put("lang", BrowserUtils.getLanguage(this.getAppContext()));
                jsonObject.put("allneed_lang", BrowserUtils.getLanguage(getAppContext()));
            }

        } catch (JSONException ignored) {

        }
        return jsonObject;
    }

    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    protected Context getAppContext() {
        return NetClient.getInstance().getContext();
    }

    /**
     * Returns epoch seconds shifted twelve hours ahead: 43,200,000 ms divided by 1000 adds 43,200
     * s, so at 1,000,000 s the result is "1043200".
     */
    public String getExpiredDate() {
        long TZ_OFFSET = 60 * 60 * 12 * 1000L;
        long param = System.currentTimeMillis() / 1000L + TZ_OFFSET / 1000L;
        return Long.toString(param);
    }

    /**
     * api 通用参数（含用户信息）
     */
    protected synchronized JSONObject buildHeaderParams() {
        // Unlike buildCommonParams, this set carries appKeyAlt, the selected account's uid and
        // name, and a machine name that joins brand and model. It swallows JSONException the same
        // way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_key", appKeyAlt);
            jsonObject.put("device_id", DeviceInfo.getInstance().getDeviceId());
            jsonObject.put("machine_name", DeviceInfo.getInstance().getBrand() + " " + DeviceInfo.getInstance().getModel());
            jsonObject.put("version_code", DeviceInfo.getInstance().getVersionCode());
            jsonObject.put("user_uid", AccountManager.getInstance().getSelectedTutuUid());
            jsonObject.put("user_name", AccountManager.getInstance().getSelectedUserName());
            jsonObject.put("imei", DeviceInfo.getInstance().getDeviceId());
            jsonObject.put("channel_name", DeviceInfo.getInstance().getChannel());
            jsonObject.put("expired_date", getExpiredDate());
            jsonObject.put("system_name", "Android " + DeviceInfo.getInstance().getOsVersion());
            if (getAppContext() != null) {
                jsonObject.put("lang", BrowserUtils.getLanguage(getAppContext()));
                jsonObject.put("app_version", DeviceInfo.getInstance().loadVersionName(getAppContext()));
                jsonObject.put("allneed_lang", BrowserUtils.getLanguage(getAppContext()));
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public ApiService getConfigService() {
        return configService;
    }

    /**
     * After dispose, the field is set to null so the next subscribeWith or getCompositeDisposable
     * call creates a fresh container. An RxJava CompositeDisposable that is already disposed would
     * immediately dispose anything added to it.
     */
    public void releaseDisposables() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    /**
     * 订阅请求，未传入 compositeDisposable 时使用自身持有的
     */
    protected <T> void subscribeWith(CompositeDisposable compositeDisposable, Observable<T> single, DisposableObserver<T> responseDisposable) {
        // A caller-supplied container lets the caller control how long the subscription lives;
        // otherwise the instance's own container is created if needed and used. Both paths apply
        // the same scheduler transform before subscribing.
        if (compositeDisposable != null) {
            compositeDisposable.add(single.compose(DefaultSchedulerProvider.getInstance().<T>applySchedulers()).subscribeWith(responseDisposable));
        } else {
            if (this.compositeDisposable == null) {
                this.compositeDisposable = new CompositeDisposable();
            }
            this.compositeDisposable.add(single.compose(DefaultSchedulerProvider.getInstance().<T>applySchedulers()).subscribeWith(responseDisposable));
        }
    }


    /**
     * Returns the same object it was given, so calls can be chained; a JSONException leaves params
     * unchanged.
     */
    protected JSONObject putSafe(String name, Object value, JSONObject params) {
        try {
            params.put(name, value);
        } catch (JSONException ignored) {
        }
        return params;
    }

    protected String encryptParams(JSONObject jsonObject) {
        // Serialises the whole object and signs it with appKey and the static sharedKey.
        return RequestSigner.buildRequestBody(jsonObject.toString(), appKey, BaseApiRequest.sharedKey);
    }

    /**
     * 用户通用参数
     */
    protected String buildUserParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The app_key field holds the KeyEncoder output for the second constant, while the
            // signing call below uses both constants directly.
            jsonObject.put("uid", AccountManager.getInstance().getSelectedFengUid());
            jsonObject.put("app_key", KeyEncoder.encode(defaultKeyB));
            jsonObject.put("expired_date", this.getExpiredDate());
            if (this.getAppContext() != null) {
                jsonObject.put("lang", BrowserUtils.getLocaleLanguage(this.getAppContext()));
                jsonObject.put("allneed_lang", BrowserUtils.getLocaleLanguage(getAppContext()));
            }
            return RequestSigner.buildRequestBody(jsonObject.toString(), defaultKeyA, defaultKeyB);
        } catch (JSONException e) {
            // On JSONException, the partly built JSON text is returned as it is, without going
            // through RequestSigner.
            return jsonObject.toString();
        }
    }

    protected String signParams(JSONObject json) {
        // Same signing call as encryptParams, but with appKeyAlt and sessionKey.
        return RequestSigner.buildRequestBody(json.toString(), appKeyAlt, sessionKey);
    }
}
