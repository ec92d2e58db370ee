package com.dalnevo.android.entity.response;

import org.json.JSONObject;

/**
 * A failed answer: its message, from the body's "error_msg" or "message", or the error's text.
 */
public class ApiResult {

    private final String message;

    public ApiResult(String message) {
        this.message = message;
    }

    /**
     * Reads the message of a JSON answer; null when the body holds none.
     */
    public static ApiResult fromBody(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new ApiResult(json.has("error_msg") ? json.getString("error_msg") : json.optString("message", null));
        } catch (Exception e) {
            return new ApiResult(null);
        }
    }

    public String getMessage() {
        return message;
    }
}
