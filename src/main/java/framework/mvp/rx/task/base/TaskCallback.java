package framework.mvp.rx.task.base;

import lib.net.http.core.task.ResultCallback;

/**
 * Callback of the old-line tasks: the ResultCallback rules (code 1 = success, parseJson, then
 * onResult(code, data, msg, msgResId)), with onError(resId) as its name for onFail.
 */
public class TaskCallback<T> extends ResultCallback<T> {

    public void onError(int resId) {
        onFail(resId);
    }
}
