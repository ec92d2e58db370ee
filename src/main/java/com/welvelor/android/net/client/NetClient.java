package com.welvelor.android.net.client;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's HTTP client: one OkHttp client, and Retrofit services (RxJava 2 calls) made from it.
 * init() keeps the application context and the base URL; the services name full URLs in their
 * calls, so the base URL only has to be a valid one.
 */
public class NetClient {

    private static final String DEFAULT_BASE_URL = "http://localhost/";
    private static volatile NetClient instance;

    private final OkHttpClient httpClient;
    private Context context;
    private Retrofit retrofit;

    private NetClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, String baseUrl) {
        this.context = context == null ? null : context.getApplicationContext();
        retrofit = build(baseUrl);
    }

    private Retrofit build(String baseUrl) {
        String base = baseUrl == null || baseUrl.length() == 0 ? DEFAULT_BASE_URL : baseUrl;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The application context given to init(), or null before it.
     */
    public Context getContext() {
        return context;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = build(null);
        }
        return retrofit.create(service);
    }
}
