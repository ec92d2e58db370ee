/*
 * Builds and sends ad-server requests through a lazily created singleton. Each request body starts
 * from a JSON object of device, app and screen fields and merges in the caller's parameters. It is
 * then encoded by RequestSigner with the app id and key and posted as a form field named data.
 * Responses reach the caller's observer on the schedulers from DefaultSchedulerProvider, and every
 * subscription is kept in one CompositeDisposable so cancel can drop them together. The SDK config
 * from UnityAdManager must exist before first use, because the constructor reads it.
 */
package com.torbetra.app.request;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.scheduler.DefaultSchedulerProvider;
import com.welvelor.android.net.api.ApiService;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.NetworkUtils;
import com.torbetra.app.ads.common.AdSdkConfig;
import com.torbetra.app.sdk.holder.UnityAdManager;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求客户端
 * 负责与广告服务器通信
 */
public class AdRequestClient {
    /**
     * The container is created on the first subscribe and set to null by cancel. Requests made
     * after a cancel therefore go into a fresh container instead of a disposed one, which would
     * dispose them immediately.
     */
    private CompositeDisposable disposable;
    private static volatile AdRequestClient instance;
    /**
     * The screen size is refreshed from the config context's display metrics on every getAppConfig
     * call.
     */
    private int screenWidth;
    private int screenHeight;
    private ApiService httpApi;

    /**
     * 获取单例实例
     *
     * @return AdRequestClient实例
     */
    public static AdRequestClient getInstance() {
        // Double-checked locking on the volatile field means only the first caller constructs the
        // instance.
        if (instance == null) {
            synchronized (AdRequestClient.class) {
                if (instance == null) {
                    instance = new AdRequestClient();
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造函数
     * 初始化HTTP API
     */
    private AdRequestClient() {
        // This throws IllegalStateException when the SDK config is missing, so getInstance fails
        // until it is set. The same call also seeds the screen size.
        getAppConfig();
        httpApi = NetClient.getInstance().createService(ApiService.class);
    }

    /**
     * 将请求订阅并处理结果
     *
     * @param disposable 可观察对象
     * @param callback   接收到解析数据的回调
     */
    private void subscribe(Observable disposable, DisposableObserver callback) {
        if (this.disposable == null) {
            this.disposable = new CompositeDisposable();
        }

        // subscribeWith returns the observer it was given, which as a DisposableObserver is the
        // Disposable added to the composite.
        this.disposable.add((Disposable) disposable.compose(DefaultSchedulerProvider.getInstance().applySchedulers())
                .subscribeWith(callback));
    }

    /**
     * 构建基础请求参数
     *
     * @return 包含基础参数的JSONObject
     */
    private synchronized JSONObject buildBaseParams() {
        JSONObject object = new JSONObject();
        try {
            // getAppConfig runs first here, so screenWidth and screenHeight are current when they
            // are written at the end of this method.
            object.put("app_key", getAppConfig().getAppId());
            object.put("sources", "yeahmobi,admob,bralavo,applovin,adtiming");
            object.put("identifer", DeviceInfo.getInstance().getDeviceId());
            object.put("platform", "android");
            object.put("devicetype", "phone");
            object.put("os", DeviceInfo.getInstance().getOsVersion());
            object.put("deviceplatform", "android" + DeviceInfo.getInstance().getOsVersion());
            object.put("version_code", DeviceInfo.getInstance().getVersionCode());
            object.put("imei", DeviceInfo.getInstance().getDeviceId());
            // The expiry is the current Unix time in seconds plus 43200 (12 hours), so at 1000 s
            // it is "44200".
            object.put("expired_date", getExpiredDate());

            // 仅在context为非空时获取网络状态和语言信息
            if (NetClient.getInstance().getContext() != null) {
                object.put("lang", AppUtils.getLanguageCode(NetClient.getInstance().getContext()));

                object.put("net", NetworkUtils.getNetworkType(NetClient.getInstance().getContext()));
            }

            object.put("allneed_screen_width", screenWidth);
            object.put("allneed_screen_height", screenHeight);
        } catch (JSONException ignore) {
        }

        // A swallowed JSONException returns whichever fields were added before it was thrown.
        return object;
    }

    /**
     * 加密请求参数
     *
     * @param object JSON参数
     * @return 加密后的参数字符串
     */
    private String encryptParams(JSONObject object) {
        return RequestSigner.buildRequestBody(object.toString(), getAppConfig().getAppId(), getAppConfig().getAppKey());
    }

    /**
     * 构建请求体
     *
     * @param params 请求参数
     * @return 请求体
     */
    public RequestBody buildRequestBody(HashMap<String, Object> params) {
        JSONObject rootObj = buildBaseParams();

        if (params != null) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Entries with a null key or value are skipped. A key that matches a base
                    // field overwrites the base value.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        rootObj.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException ignore) {
                // A JSONException while merging replaces everything, base fields included, with an
                // empty object, and that empty object is still encoded and sent.
                rootObj = new JSONObject();
            }
        }

        String encryptStr = encryptParams(rootObj);
        // The body is "data=" followed by the encoded string, sent as UTF-8 form-urlencoded.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "data=" + encryptStr);
    }

    /**
     * 获取过期日期
     *
     * @return 过期日期的Unix时间戳
     */
    public String getExpiredDate() {
        // 设置12小时后过期
        return Long.toString(System.currentTimeMillis() / 1000 + 3600 * 12);
    }

    /**
     * 获取应用配置
     *
     * @return 应用配置信息
     */
    protected AdSdkConfig getAppConfig() {
        AdSdkConfig adConfig = UnityAdManager.getSdkConfig();
        if (adConfig == null)
            throw new IllegalStateException("Please initialize TutuAdSdk first");

        // Each call has a side effect: it rereads the screen dimensions that buildBaseParams
        // sends.
        screenWidth = adConfig.getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = adConfig.getContext().getResources().getDisplayMetrics().heightPixels;

        return adConfig;
    }

    /**
     * 发送广告请求
     *
     * @param url      请求URL
     * @param callBack 请求回调
     */
    public void sendRequest(String url, JsonCallback callBack) {
        // No extra parameters are passed, so only the base fields are sent.
        subscribe(httpApi.post(url, buildRequestBody(null)), callBack);
    }

    /**
     * 取消所有请求
     */
    public void cancel() {
        // The call does nothing when no request was ever made or the container is already
        // disposed. Otherwise it disposes every pending request and drops the container.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable.clear();
            disposable = null;
        }
    }
}
