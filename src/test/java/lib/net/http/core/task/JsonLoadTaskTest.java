/*
 * Drives JsonLoadTask without a network. The test Task's request hook subscribes the callback to a
 * PublishSubject, so each test pushes a response body by hand with onNext and then reads what
 * ResultCallback bound in onResult. The presenter reaches the task through execute with its tag.
 * Calling release on the presenter must dispose the subscription, so a body pushed afterwards
 * never reaches the callback.
 */
package lib.net.http.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import common.android.mvp.core.presenter.BasePresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * The request path the presenters share: a presenter's entry reaches the hook its task overrides,
 * the response runs through the callback's parse and bind hooks (code 1 = success), and the
 * presenter's teardown cancels what is still pending.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonLoadTaskTest {

    /** Stands where TutuApiClient adds the call to the disposables it is handed. */
    static class Task extends JsonLoadTask<String> {
        /**
         * Plays the server: nothing is emitted until a test calls onNext, and with no schedulers
         * the result arrives at once on the test thread.
         */
        final PublishSubject<ResponseBody> server = PublishSubject.create();

        @Override
        public void request(CompositeDisposable params, ResultCallback callback, String... inParams) {
            // With no parameters the task fails with resource id 7 instead of subscribing, and the
            // onFail test reads 7 back as msgResId.
            if (inParams.length < 1) {
                callback.onFail(7);
                return;
            }
            // Adding the subscription to the given CompositeDisposable is what gives the
            // presenter's teardown something to cancel.
            params.add(server.subscribeWith(callback));
        }
    }

    /** Records what reaches the view. */
    static class Callback extends ResultCallback<String> {
        int code;
        String data;
        String msg;
        int resId;
        /**
         * Set only when interpretingData runs, so the failure test can prove the data is not
         * parsed when success is not 1.
         */
        boolean parsed;

        @Override
        public String interpretingData(JSONObject json) {
            parsed = true;
            return json.optString("name");
        }

        @Override
        protected void onResult(int code, String data, String msg, int msgResId) {
            this.code = code;
            this.data = data;
            this.msg = msg;
            this.resId = msgResId;
        }
    }

    static class Presenter extends BasePresenter<Context> {
        final Task model = new Task();

        Presenter() {
            // No view is supplied; getView is still expected to be null after release.
            super(null);
        }

        void load(Callback callback, String... params) {
            model.execute(getTag(), callback, params);
        }
    }

    /**
     * Wraps JSON text as an OkHttp response body, the type the subject emits.
     */
    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    @Test
    public void successIsParsedAndBoundWithCodeOne() {
        Presenter presenter = new Presenter();
        Callback callback = new Callback();
        presenter.load(callback, "0");
        // success 1 gives code 1 and the parsed name; resId stays -1 because no string resource
        // applies.
        presenter.model.server.onNext(body("{\"success\":1,\"status\":{\"message\":\"\"},\"data\":{\"name\":\"app\"}}"));
        assertEquals(1, callback.code);
        assertEquals("app", callback.data);
        assertEquals(-1, callback.resId);
    }

    @Test
    public void failureBindsTheServerMessageWithoutData() {
        Presenter presenter = new Presenter();
        Callback callback = new Callback();
        presenter.load(callback, "0");
        // With success 0 the data object is present but not parsed, and status.message becomes the
        // message.
        presenter.model.server.onNext(body("{\"success\":0,\"status\":{\"message\":\"denied\"},\"data\":{\"name\":\"x\"}}"));
        assertEquals(0, callback.code);
        assertFalse(callback.parsed);
        assertNull(callback.data);
        assertEquals("denied", callback.msg);
        assertEquals(-1, callback.resId);
    }

    @Test
    public void onFailBindsTheStringResource() {
        Presenter presenter = new Presenter();
        Callback callback = new Callback();
        // With no params Task.request fails at once with 7, so no body is ever pushed.
        presenter.load(callback);
        assertEquals(7, callback.resId);
        assertTrue(callback.code != 1);
        assertNull(callback.data);
    }

    @Test
    public void teardownCancelsThePendingRequest() {
        Presenter presenter = new Presenter();
        Callback callback = new Callback();
        presenter.load(callback, "0");
        // release must dispose the callback's subscription before the late body below is pushed.
        presenter.release();
        assertTrue(callback.isDisposed());
        // Pushed after disposal, so it must not reach onResult and data stays null.
        presenter.model.server.onNext(body("{\"success\":1,\"data\":{\"name\":\"late\"}}"));
        assertNull(callback.data);
        assertNull(presenter.getView());
    }
}
