/*
 * Requests the daily login score award from TutuApiClient and reports the reply's info text, or an
 * error message, to a SignInView through a weakly held callback.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.view2.SignInView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class SignInHandler extends JsonLoadTask<String> {


    /**
     * Fewer than two params reports app_error through onFail and sends no request.
     */
    @Override
    public void load(CompositeDisposable args, ResultCallback callback, String... params) {

        if (params.length >= 2) {
            // params[0] and params[1] go to awardDailyLoginScore in that order. Any further params are ignored.
            TutuApiClient.getInstance().awardDailyLoginScore(params[0], params[1], args, callback);
        } else {

            callback.onFail(R.string.app_error);
        }
    }

    public ResultCallback createSignInCallback(SignInView view) {

        return new SignInCallback(view);
    }

    /**
     * The reply's info field is the result. optString gives an empty string when info is missing,
     * and onResult treats an empty or null result as failure even when code is 1.
     */
    class SignInCallback extends ResultCallback<String> {

        private WeakReference<SignInView> viewRef;

        public SignInCallback(SignInView signInView) {
            this.viewRef = new WeakReference<>(signInView);
        }

        @Override
        public String parse(JSONObject object) {

            if (object != null) {

                return object.optString("info");
            }

            return null;
        }

        @Override
        protected void onResult(int code, String result, String msg, int msgRes) {

            SignInView signInView = viewRef.get();

            if (signInView != null) {

                // The progress indicator is hidden before either outcome is reported.
                signInView.hideProgress();

                if (code != 1 || StringUtils.isEmpty(result)) {

                    // A msgRes other than -1 is resolved to text through the view's context.
                    // Otherwise the msg text is shown.
                    if (msgRes != -1) {

                        signInView.loadFailed(signInView.getContext().getString(msgRes));
                    } else {

                        signInView.loadFailed(msg);
                    }
                } else {

                    signInView.signInSuccess(result);
                }
            }
        }
    }
}
