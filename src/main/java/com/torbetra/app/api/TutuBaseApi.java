package com.torbetra.app.api;

import android.content.Context;

import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.api.ApiService;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.scheduler.DefaultSchedulerProvider;
import com.welvelor.android.tool.db.SystemShared;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base of the store client: the server address from the setting "tutu_domain", the HTTP service, the
 * request parameters every call carries, their encoding, and the running of a call into a JsonCallback.
 * The fixed hosts the client names (log, push, payment) are sent to the same server as the setting.
 */
public abstract class TutuBaseApi {

    /** Key of the parameter encoding (RequestSigner.buildKeyData); the server decodes with the same. */
    public static final String SECRET_KEY = "store-stand-in-key";

    private static final String APP_SECRET = "TUTU_APP_SECRET";

    private static final String DEFAULT_DOMAIN = "https://api.appstore.example";

    private static ApiService api;

    /**
     * The server address with a trailing "/", from the pref "tutu_domain"; "https://" is put in
     * front of a domain that names no scheme.
     */
    public static String getBaseUrl() {
        String domain = SystemShared.getValue(WelvelorApplication.getStaticContext(), "tutu_domain", DEFAULT_DOMAIN);
        if (!domain.startsWith("http")) {
            domain = "https://" + domain;
        }
        return domain.endsWith("/") ? domain : domain + "/";
    }

    protected Context getAppContext() {
        return WelvelorApplication.getStaticContext();
    }

    protected synchronized ApiService getApi() {
        if (api == null) {
            OkHttpClient client = NetClient.getInstance().getHttpClient().newBuilder()
                    .addInterceptor(chain -> chain.proceed(pointAtServer(chain.request())))
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /** A request to one of the fixed ".example" hosts goes to the server that the setting names. */
    private static Request pointAtServer(Request request) {
        HttpUrl base = HttpUrl.parse(getBaseUrl());
        HttpUrl url = request.url();
        if (base == null || !url.host().endsWith(".example") || url.host().equals(base.host())) {
            return request;
        }
        return request.newBuilder()
                .url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                .build();
    }

    /**
     * A web page on one of the fixed ".example" hosts is loaded from the server that the setting names;
     * a socket address (ws://, wss://) goes there too, with the scheme that matches the server's.
     */
    public static String pointAtServer(String url) {
        if (url != null && url.startsWith("ws")) {
            return pointAtServer("http" + url.substring(2)).replaceFirst("^http", "ws");
        }
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : pointAtServer(new Request.Builder().url(parsed).build()).url().toString();
    }

    protected void execute(Observable<ResponseBody> call, JsonCallback callback) {
        call.compose(DefaultSchedulerProvider.getInstance().<ResponseBody>applySchedulers()).subscribe(callback);
    }

    /** Runs the call like execute, holding it in reqParams (when given) so its owner can dispose of it. */
    protected void executeWithLog(CompositeDisposable reqParams, Observable<ResponseBody> call, JsonCallback callback) {
        AppLog.debug("request with " + (reqParams == null ? "no" : "a") + " disposable");
        if (reqParams == null) {
            execute(call, callback);
        } else {
            reqParams.add(call.compose(DefaultSchedulerProvider.getInstance().<ResponseBody>applySchedulers())
                    .subscribeWith(callback));
        }
    }

    /** The parameters every store call carries: the device, the app version and the language. */
    public JSONObject buildDeviceParams() {
        JSONObject params = new JSONObject();
        DeviceInfo device = DeviceInfo.getInstance();
        try {
            params.put("device_id", device.getDeviceId());
            params.put("imei", device.getDeviceId());
            params.put("manufacturer", device.getBrand());
            params.put("model", device.getModel());
            params.put("system_version", device.getOsVersion());
            params.put("version_code", device.getVersionCode());
            params.put("channel_name", device.getChannel());
            params.put("platform", "android");
            params.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException ignored) {
        }
        return params;
    }

    /** The parameters of the push service calls. */
    public JSONObject buildPusherParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("device_id", DeviceInfo.getInstance().getDeviceId());
            params.put("platform", "android");
            params.put("version_code", DeviceInfo.getInstance().getVersionCode());
        } catch (JSONException ignored) {
        }
        return params;
    }

    /** The device parameters, encoded, for the web pages that take them as "data". */
    public String buildWebParams() {
        return encryptParams(buildDeviceParams());
    }

    public String encryptParams(JSONObject params) {
        return RequestSigner.buildKeyData(params.toString(), APP_SECRET, SECRET_KEY);
    }
}
