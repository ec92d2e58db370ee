/*
 * Lazily created singleton that builds and sends signed ad requests. buildRequestBody collects
 * app, device and screen parameters from buildParams, merges optional extra entries, signs the
 * JSON with the SDK config's app id and key, and wraps the result as a form-encoded body.
 * requestAd posts that body through ApiService and subscribes the callback with the shared
 * schedulers, keeping each subscription in a CompositeDisposable that dispose clears. Screen size
 * is refreshed on every getSdk call, which the constructor, buildParams and signing all make.
 */
package com.torbetra.app.request;

import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.BrowserUtils;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.api.ApiService;
import com.welvelor.android.net.client.NetClient;
import com.welvelor.android.rx.DefaultSchedulerProvider;
import com.torbetra.app.sdk.holder.UnityAdManager;
import com.torbetra.app.ads.common.AdSdkConfig;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求构建器
 * <p>
 * 单例，使用RxJava管理异步请求订阅
 * <p>
 */
public class AdRequestBuilder {

    // 屏幕宽度
    private int screenWidth;

    // 屏幕高度
    private int screenHeight;

    /**
     * 单例实例
     */
    private static volatile AdRequestBuilder instance;

    /**
     * API服务接口
     */
    private ApiService apiService;

    /**
     * RxJava订阅管理disposables
     */
    private CompositeDisposable disposables;

    /**
     * 私有构造函数，防止外部实例化
     */
    private AdRequestBuilder() {
        // The constructor calls getSdk() so the screen size is recorded before any request is
        // built. It throws IllegalStateException while UnityAdManager has no config, so getInstance()
        // fails until the ad SDK is initialized.
        getSdk();
        // The API service is created once per singleton from NetClient's shared instance.
        apiService = NetClient.getInstance().createService(ApiService.class);
    }

    /**
     * 构建请求参数
     *
     * @return JSONObject 请求参数
     */
    private synchronized JSONObject buildParams() {
        // The getSdk call in the first put refreshes screenWidth and screenHeight, so the values
        // put below reflect the display at build time.
        JSONObject params = new JSONObject();
        try {
            params.put("app_key", getSdk().getAppId());
            // Fixed source list sent with every request.
            params.put("sources", "yeahmobi,admob,bralavo,applovin,adtiming");
            // The same device id is sent twice, under identifer and under imei.
            params.put("identifer", DeviceInfo.getInstance().getDeviceId());
            params.put("platform", "android");
            params.put("devicetype", "phone");
            params.put("os", DeviceInfo.getInstance().getOsVersion());
            params.put("deviceplatform", "android" + DeviceInfo.getInstance().getOsVersion());
            params.put("version_code", DeviceInfo.getInstance().getVersionCode());
            params.put("imei", DeviceInfo.getInstance().getDeviceId());
            params.put("expired_date", getExpiredDate());
            // Language and network type need a context; when NetClient has none these two keys are
            // simply absent.
            if (NetClient.getInstance().getContext() != null){
                params.put("lang", BrowserUtils.getLanguage(NetClient.getInstance().getContext()));
                params.put("net", AppUtils.getNetworkType(NetClient.getInstance().getContext()));
            }
            params.put("allneed_screen_width",screenWidth);
            params.put("allneed_screen_height", screenHeight);
        } catch (JSONException e) {
            // 忽略异常，返回已构建的参数
        }
        return params;
    }

    /**
     * 获取单例实例
     *
     * @return AdRequestBuilder 单例实例
     */
    public static AdRequestBuilder getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AdRequestBuilder.class) {
                if (instance == null) {
                    instance = new AdRequestBuilder();
                }
            }
        }
        return instance;
    }


    /**
     * 获取12小时后的过期时间
     *
     * @return String 过期时间戳字符串
     */
    public String getExpiredDate() {
        // Whole seconds since the epoch plus 43,200 (12 × 60 × 60); e.g. at 5,000,999 ms, 5,000 +
        // 43,200 gives "48200", the milliseconds truncated.
        long expiredDate = System.currentTimeMillis() / 1000 + 12 * 60 * 60;
        return Long.toString(expiredDate);
    }

    /**
     * 获取广告SDK配置，并记录屏幕尺寸
     *
     * @return AdSdkConfig 广告SDK配置
     * @throws IllegalStateException 如果SDK未初始化
     */
    protected AdSdkConfig getSdk() {
        AdSdkConfig sdk = UnityAdManager.getSdkConfig();
        if (sdk == null) {
            throw new IllegalStateException("Please initialize TutuAdSdk first");
        }
        // Side effect of every getSdk call: the stored screen size is refreshed from the display
        // metrics of the config's context.
        screenWidth = sdk.getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = sdk.getContext().getResources().getDisplayMetrics().heightPixels;
        return sdk;
    }

    /**
     * 释放所有订阅
     */
    public void dispose() {
        // The field is reset to null so the next subscribe creates a fresh composite; a disposed
        // CompositeDisposable would immediately dispose anything added to it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * 订阅Observable
     * <p>
     * 使用RxJava处理异步请求
     *
     * @param observable 可观察对象
     * @param subscriber 订阅者
     */
    private void subscribe(Observable observable, DisposableObserver subscriber) {
        // Created lazily, including again after dispose has cleared it.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        // subscribeWith returns the subscriber itself, a DisposableObserver, which is kept so
        // dispose can cancel it; the cast is needed because the raw Observable type loses the
        // generic return type.
        disposables.add(
                (io.reactivex.disposables.Disposable) observable
                        .compose(DefaultSchedulerProvider.getInstance().applySchedulers())
                        .subscribeWith(subscriber)
        );
    }

    /**
     * 发送广告请求
     *
     * @param url      请求地址
     * @param callback 响应回调
     */
    public void requestAd(String url, JsonCallback callback) {
        // Sends only the base parameters, since the extras map is null, posted to the given URL.
        subscribe(apiService.post(url,buildRequestBody(null)),callback);
    }

    /**
     * 使用 app key 与渠道生成请求数据
     *
     * @param params 请求参数
     * @return String 生成的请求数据
     */
    private String encryptParams(JSONObject params) {
        // Parameters are serialized to a JSON string and signed with the app id and app key of the
        // current SDK config.
        return RequestSigner.buildRequestBody(params.toString(), getSdk().getAppId(),getSdk().getAppKey());
    }

    /**
     * 构建HTTP请求体
     *
     * @return RequestBody HTTP请求体
     */
    public RequestBody buildRequestBody(HashMap<String, Object> requestParams) {
        // 1. 基础参数
        JSONObject params = buildParams();

        // 2. 额外参数
        if (requestParams != null) {
            // Null keys or values are skipped; on a JSONException, e.g. a Double NaN value, the
            // whole set, base fields included, is replaced by an empty object before signing.
            try {
                for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                    Object value = entry.getValue();
                    if (value == null || entry.getKey() == null) {
                        continue;
                    }
                    // An extra entry overwrites a base parameter with the same key, since put
                    // replaces existing values.
                    params.put(entry.getKey(), value);
                }
            } catch (JSONException e) {
                // 出错时使用空参数
                params = new JSONObject();
            }
        }
        String encrypt = encryptParams(params);
        // The signed string follows "data=" as given, forming the body's one form field.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),"data=" + encrypt);
    }
}
