package lib.net.http.core.task;

import com.welvelor.android.net.JsonCallback;

import org.json.JSONObject;

/**
 * Callback of a request task. A response with code 1 (success) is parsed, then the result is
 * bound: bind(code, parsed, msg, -1). Any other code binds (code, null, msg, -1), and onFail(resId)
 * binds (-1, null, null, resId), so a bind hook shows the string resource when msgResId is not -1
 * and msg otherwise. The parse hook goes by several names (interpretingData, parse, parseJson,
 * parseResponse) and the bind hook by two (onBindData, onResult); each passes the call on to the
 * next, so the one that a callback overrides takes it.
 */
public class ResultCallback<T> extends JsonCallback {

    @Override
    public void onResponse(int code, JSONObject data, String msg) {
        onBindData(code, code == CODE_SUCCESS ? interpretingData(data) : null, msg, -1);
        // The call is done: let go of it, so the disposables that keep this callback hold no more.
        dispose();
    }

    public void onFail(int resId) {
        onBindData(CODE_ERROR, null, null, resId);
    }

    public T interpretingData(JSONObject json) {
        return parse(json);
    }

    public T parse(JSONObject json) {
        return parseJson(json);
    }

    public T parseJson(JSONObject json) {
        return parseResponse(json);
    }

    public T parseResponse(JSONObject json) {
        return null;
    }

    protected void onBindData(int code, T data, String msg, int msgResId) {
        onResult(code, data, msg, msgResId);
    }

    protected void onResult(int code, T data, String msg, int msgResId) {
    }
}
