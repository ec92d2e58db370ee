/*
 * Builds request URLs for two kinds of peer and runs every request through one shared thread pool
 * in send, which returns an ApiRequest handle. Peer calls are GETs with their values URL-encoded
 * in the query. Server calls join a path to the configured host and POST the given form body, or
 * use GET when the body is null. send reads the whole answer into memory, then posts upload
 * progress, download progress and the response, or the error, to the main thread, skipping each
 * one once the request is cancelled.
 */
package com.dalnevo.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.weiphone.droid.config.NetworkInfoHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP calls of the data transfer. Two kinds of peer: the other phone, at the address and port it
 * showed in its QR code (its WebService answers), and the WeDroid server, at the address of the
 * setting NetworkInfoHelper.getApiHost(). Requests run on a background thread; the listener is called
 * on the main thread.
 */
public class ApiClient {

    /**
     * A cached pool gives each request a thread, reusing idle ones, so requests do not wait behind
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every listener call runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    private ApiClient(Context context) {
        this.context = context;
    }

    public static ApiClient getInstance(Context context) {
        // Keeps the application context, not the caller's; a null context stays null, and
        // requestServer then has no host.
        return new ApiClient(context == null ? null : context.getApplicationContext());
    }

    // ---- the other phone

    public void requestDeviceInfo(String ip, String port, ApiClientListener listener) {
        send(peer(ip, port, "device_info"), null, listener);
    }

    public void requestDataList(String ip, String port, String os, ApiClientListener listener) {
        send(peer(ip, port, "data_list?os=" + enc(os)), null, listener);
    }

    public void sendMoveRequest(String ip, String port, String os, String manufacturer, String model,
                                String osVersion, String versionCode, String deviceId, ApiClientListener listener) {
        // Every value goes through enc, so a null becomes an empty value, e.g. a model of "My
        // Phone" is sent as model=My+Phone.
        send(peer(ip, port, "move_request?os=" + enc(os) + "&manufacturer=" + enc(manufacturer) + "&model=" + enc(model)
                + "&os_version=" + enc(osVersion) + "&version_code=" + enc(versionCode) + "&device_id=" + enc(deviceId)),
                null, listener);
    }

    public void queryAcceptState(String ip, String port, String deviceId, ApiClientListener listener) {
        send(peer(ip, port, "accept_state?device_id=" + enc(deviceId)), null, listener);
    }

    public void sendModel(String ip, String port, String model, ApiClientListener listener) {
        send(peer(ip, port, "model?model=" + enc(model)), null, listener);
    }

    /**
     * Unlike the other peer calls, this one returns its ApiRequest so the caller can cancel a
     * pending connect.
     */
    public ApiRequest connect(String ip, String port, String os, String model, String osVersion, String versionCode,
                              ApiClientListener listener) {
        return send(peer(ip, port, "connect?os=" + enc(os) + "&model=" + enc(model) + "&os_version=" + enc(osVersion)
                + "&version_code=" + enc(versionCode)), null, listener);
    }

    public void reportStart(String ip, String port, String model, ApiClientListener listener) {
        send(peer(ip, port, "report?state=start&model=" + enc(model)), null, listener);
    }

    public void reportFinish(String ip, String port, String model, ApiClientListener listener) {
        send(peer(ip, port, "report?state=finish&model=" + enc(model)), null, listener);
    }

    public void reportStop(String ip, String port, String model, ApiClientListener listener) {
        send(peer(ip, port, "report?state=stop&model=" + enc(model)), null, listener);
    }

    // ---- the WeDroid server; params are form-encoded ("k=v&k2=v2")

    public void uploadStatistics(String params, ApiClientListener listener) {
        requestServer("statistics", params, listener);
    }

    /**
     * Answer: {"success":"success","data":{"count":N}}, N being how many devices have moved their data.
     */
    public void postDeviceInfo(String params, ApiClientListener listener) {
        requestServer("device_info", params, listener);
    }

    /**
     * Answer: {"status":"success","info":"{\"update_state\":1,...}"}.
     */
    public void checkUpdate(String params, ApiClientListener listener) {
        requestServer("check_update", params, listener);
    }

    /**
     * GET (body null) or POST path under the WeDroid server's address.
     */
    public ApiRequest requestServer(String path, String body, ApiClientListener listener) {
        // With no context or an empty setting the request still runs, and fails with an
        // IOException passed to onError.
        String host = context == null ? "" : NetworkInfoHelper.getInstance(context).getApiHost();
        if (host.isEmpty()) {
            return send(null, body, listener);
        }
        return send((host.endsWith("/") ? host : host + "/") + path, body, listener);
    }

    /**
     * A read failure gives an empty string instead of an exception; the stream is not closed here.
     */
    public static String readString(InputStream is) {
        try {
            return readFully(is);
        } catch (IOException e) {
            return "";
        }
    }

    private static String readFully(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Collects every byte before decoding once as UTF-8, so a multibyte character split across
        // two buffers still decodes correctly.
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String peer(String ip, String port, String path) {
        return "http://" + ip + ":" + port + "/" + path;
    }

    private static String enc(String value) {
        try {
            // UTF-8 is always supported, so this catch exists only to satisfy the checked
            // exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private ApiRequest send(final String url, final String body, final ApiClientListener listener) {
        // The handle is made before the task is submitted, so the task can test its cancelled
        // flag.
        final ApiRequest request = new ApiRequest(listener);
        request.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // A missing server address is reported like any network error, through onError
                    // on the main thread.
                    if (url == null) {
                        throw new IOException("no WeDroid server address is set");
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    // A body turns the call into a form POST; upload progress is reported once,
                    // after all bytes are written, as size of size.
                    if (body != null) {
                        byte[] bytes = body.getBytes("UTF-8");
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(bytes);
                        out.close();
                        deliverUpload(request, listener, bytes.length);
                    }
                    final int code = connection.getResponseCode();
                    // Only 2xx passes; other codes, e.g. 404, become an IOException and go to
                    // onError, so onResponse never sees a failure code.
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " from " + url);
                    }
                    InputStream in = connection.getInputStream();
                    // The body is read in full on the worker thread, so the listener gets an
                    // in-memory stream it can read on the main thread after the connection is
                    // closed.
                    final byte[] data = readFully(in).getBytes("UTF-8");
                    in.close();
                    final java.util.Map headers = connection.getHeaderFields();
                    // Cancellation is checked when this runs on the main thread, so a cancel made
                    // before then suppresses both calls; download progress is reported once, as
                    // total of total.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!request.isCancelled() && listener != null) {
                                listener.onDownloadProgress(data.length, data.length);
                                listener.onResponse(code, headers, new ByteArrayInputStream(data));
                            }
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!request.isCancelled() && listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                } finally {
                    // Runs on every path, after the body has already been copied into memory.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }));
        return request;
    }

    /**
     * Posted from the worker thread as soon as the body is written, so it reaches the main thread
     * before the response callbacks, which are posted later.
     */
    private static void deliverUpload(final ApiRequest request, final ApiClientListener listener, final int size) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancelled() && listener != null) {
                    listener.onUploadProgress(size, size);
                }
            }
        });
    }
}
