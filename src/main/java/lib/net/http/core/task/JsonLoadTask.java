package lib.net.http.core.task;

import android.content.Context;

import org.json.JSONArray;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the request tasks. A presenter starts a request through an entry: execute(tag, ...) or
 * submit(tag, ...) with its tag, load(context, ...) with its screen's context. The entry hands the
 * disposables kept for that key, the callback and the parameters to the hook that a task
 * overrides to call TutuApiClient. The hooks go by several names; each one by default passes the
 * call on to the next (loadData, request, load, postServerNet, requestData), so the one that a task
 * overrides takes it. requestArray is the hook of submit. cancel(key) disposes of the requests kept
 * for a key.
 */
public class JsonLoadTask<T> {

    private static final Map<Object, CompositeDisposable> REQUESTS = new WeakHashMap<>();

    /**
     * The disposables that requests started under key are added to.
     */
    public static synchronized CompositeDisposable requestsOf(Object key) {
        CompositeDisposable requests = REQUESTS.get(key);
        if (requests == null) {
            requests = new CompositeDisposable();
            REQUESTS.put(key, requests);
        }
        return requests;
    }

    /**
     * Disposes of the requests started under key; their callbacks are not called any more.
     */
    public static synchronized void cancel(Object key) {
        CompositeDisposable requests = REQUESTS.remove(key);
        if (requests != null) {
            requests.dispose();
        }
    }

    public void execute(String tag, ResultCallback callback, String... params) {
        loadData(requestsOf(tag), callback, params);
    }

    public void load(Context context, ResultCallback callback, String... params) {
        loadData(requestsOf(context), callback, params);
    }

    public void submit(String tag, ResultCallback callback, JSONArray array) {
        requestArray(requestsOf(tag), callback, array);
    }

    public void loadData(CompositeDisposable requests, ResultCallback callback, String... params) {
        request(requests, callback, params);
    }

    public void request(CompositeDisposable requests, ResultCallback callback, String... params) {
        load(requests, callback, params);
    }

    public void load(CompositeDisposable requests, ResultCallback callback, String... params) {
        postServerNet(requests, callback, params);
    }

    public void postServerNet(CompositeDisposable requests, ResultCallback callback, String... params) {
        requestData(requests, callback, params);
    }

    public void requestData(CompositeDisposable requests, ResultCallback callback, String... params) {
    }

    public void requestArray(CompositeDisposable requests, ResultCallback callback, JSONArray array) {
    }
}
