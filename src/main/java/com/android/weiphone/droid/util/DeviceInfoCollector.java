/*
 * Builds one query string on a shared instance. begin or reset empties the parameters, put adds
 * them, and end or finish encodes them. toString returns what the last end built, so values put
 * after it appear only once end runs again.
 */
package com.android.weiphone.droid.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects request parameters; toString gives them form-encoded ("k=v&k2=v2"). begin/reset clear
 * it, end/finish close it.
 */
public class DeviceInfoCollector {

    private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String text = "";

    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }

    public void begin() {
        params.clear();
        text = "";
    }

    public void reset() {
        begin();
    }

    public void put(String key, Object value) {
        // A null value is stored as "", giving "key=". Putting an existing key replaces its value
        // but keeps the key in its first position.
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void end() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into "+", so put("a b", "x y") gives "a+b=x+y".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
        text = sb.toString();
    }

    public void finish() {
        end();
    }

    @Override
    public String toString() {
        return text;
    }
}
