package com.welvelor.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * JSON to objects and back, on Gson.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** A JSON object of strings; an empty map for empty or broken text. */
    public static HashMap<String, String> parseMap(String json) {
        try {
            HashMap<String, String> map = GSON.fromJson(json, new TypeToken<HashMap<String, String>>() { }.getType());
            return map == null ? new HashMap<>() : map;
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }
}
