package com.welvelor.android.net;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

/**
 * Receives a server response and hands it on as onResponse(code, data, message); code 1 means
 * success. The body is a JSON object:
 * <pre>{"success": 1, "status": {"code": ..., "message": "..."}, "data": {...}}</pre>
 * code is "success" (or status.code when "success" is absent), message is status.message, and
 * data is the "data" object, or the whole body when it has no "data" object. A body that is not
 * JSON, or a failed request, gives code -1, null data and the error text. A plain
 * {@code new JsonCallback()} ignores the result.
 */
public class JsonCallback extends DisposableObserver<ResponseBody> {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = -1;

    /**
     * Override to use the result; the default does nothing.
     */
    public void onResponse(int code, JSONObject data, String msg) {
    }

    /**
     * Turns a response text into the onResponse call.
     */
    public void handleResponse(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            onResponse(CODE_ERROR, null, "Bad response: " + e.getMessage());
            return;
        }
        JSONObject status = json.optJSONObject("status");
        int code = json.has("success") ? json.optInt("success", CODE_ERROR)
                : (status != null ? status.optInt("code", CODE_ERROR) : CODE_ERROR);
        String msg = status != null ? status.optString("message", "") : json.optString("message", "");
        JSONObject data = json.optJSONObject("data");
        onResponse(code, data != null ? data : json, msg);
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        try {
            text = body.string();
        } catch (Exception e) {
            onResponse(CODE_ERROR, null, e.getMessage());
            return;
        } finally {
            body.close();
        }
        handleResponse(text);
    }

    @Override
    public void onError(Throwable e) {
        onResponse(CODE_ERROR, null, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
    }
}
