/*
 * onClientReady reads the cache interceptor, then the connection, on the caller's thread, and the
 * session answers no resource requests; VasSonic fetches on its own session threads and can answer
 * the page request from its pending response.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicSession. When the client is ready the page is taken from the
 * config's cache interceptor, else from its connection interceptor, and handed to the client as
 * data with the page url as base; with neither, the client loads the url itself.
 */
public class SonicSession {
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public String getCurrentUrl() {
        return url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null || client == null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    public boolean onClientReady() {
        if (client == null) {
            return false;
        }
        HashMap<String, String> headers = new HashMap<>();
        String data = config.cacheInterceptor == null ? null : config.cacheInterceptor.cacheData(this);
        if (data == null && config.connectionInterceptor != null) {
            data = readPage(config.connectionInterceptor.getConnection(this, new Intent()), headers);
        }
        if (data == null) {
            client.loadUrl(url, null);
        } else {
            client.loadDataWithBaseUrlAndHeader(url, data, "text/html", "utf-8", url, headers);
        }
        return true;
    }

    public void destroy() {
        client = null;
    }

    Object onClientRequestResource(String resourceUrl) {
        return null;
    }

    private static String readPage(SonicSessionConnection connection, HashMap<String, String> headers) {
        if (connection == null) {
            return null;
        }
        try {
            if (connection.connect() != 0 || connection.getResponseCode() != 200) {
                return null;
            }
            Map<String, List<String>> fields = connection.getResponseHeaderFields();
            if (fields != null) {
                for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey(), e.getValue().get(0));
                    }
                }
            }
            InputStream in = connection.getResponseStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }
}
