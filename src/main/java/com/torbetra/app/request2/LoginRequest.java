/*
 * Sends login and logout calls for an account and reports the outcome to a LoginView. request
 * picks one of three API calls by the key in args[0] and passes along the caller's disposable
 * container and callback. LoginCallback turns a JSON response into a UserAccountBundle holding the
 * parsed account info. LogoutCallback ignores the body and only checks the status. Both callbacks
 * hold the view weakly and hide its progress before reporting success or failure.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.view2.LoginView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class LoginRequest extends JsonLoadTask<UserAccountBundle> {
    /**
     * Values accepted as args[0] by request.
     */
    public static final String LOGIN_TUTU_KEY = "login_tutu_account";
    public static final String LOGIN_MULTIPLE_KEY = "login_multiple_account";
    public static final String LOGOUT_KEY = "logout";

    @Override
    public void request(CompositeDisposable params, ResultCallback callback, String... args) {
        // Both login keys read args[1] and args[2]: user name and password, or uid and signed
        // token. Logout reads only args[1], the uid. Empty args report app_error. An unknown key sends nothing and never calls
        // back.
        if (args.length >= 1) {
            String key = args[0];
            if (StringUtils.isEqual(key, LOGIN_TUTU_KEY)) {
                loginTutuAccount(args[1], args[2], params, callback);
            } else if (StringUtils.isEqual(key, LOGIN_MULTIPLE_KEY)) {
                loginMultipleAccount(args[1], args[2], params, callback);
            } else if (StringUtils.isEqual(key, LOGOUT_KEY)) {
                logoutAccount(args[1], params, callback);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * Use with either login key; its parser builds a UserAccountBundle.
     */
    public ResultCallback createLoginCallback(LoginView view) {
        return new LoginCallback(view);
    }

    /**
     * Use with LOGOUT_KEY, whose response body is not parsed.
     */
    public ResultCallback createLogoutCallback(LoginView view) {
        return new LogoutCallback(view);
    }

    class LoginCallback extends ResultCallback<UserAccountBundle> {
        private WeakReference<LoginView> viewRef;

        public LoginCallback(LoginView view) {
            viewRef = new WeakReference<LoginView>(view);
        }

        @Override
        public UserAccountBundle parseResponse(JSONObject response) {
            if (response != null) {
                UserAccountBundle bean = new UserAccountBundle();
                // Only accountInfo is filled, read from the top level of the response; the
                // bundle's other fields keep their defaults.
                bean.accountInfo = new TutuAccountInfo();
                bean.accountInfo.formatAccount(response);
                return bean;
            }

            return null;
        }

        @Override
        protected void onResult(int status, UserAccountBundle t, String defaultError, int msgId) {
            LoginView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Success needs status 1 and a non-null bundle, which parseResponse returns for
                // any non-null response.
                if (status == 1 && t != null) {
                    view.loginSuccess(t);
                } else {
                    if (msgId != -1) {
                        view.onAccountFailed(view.getContext().getString(msgId));
                    } else {
                        view.onAccountFailed(defaultError);
                    }
                }
            }
        }
    }

    class LogoutCallback extends ResultCallback<String> {
        private WeakReference<LoginView> viewRef;

        public LogoutCallback(LoginView view) {
            viewRef = new WeakReference<LoginView>(view);
        }

        @Override
        protected void onResult(int status, String t, String defaultError, int msgId) {
            LoginView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Only the status is checked, because parseResponse always returns an empty
                // string.
                if (status == 1) {
                    view.logOutSuccess();
                } else {
                    if (msgId != -1) {
                        view.onAccountFailed(view.getContext().getString(msgId));
                    } else {
                        view.onAccountFailed(defaultError);
                    }
                }
            }
        }

        @Override
        public String parseResponse(JSONObject response) {
            return "";
        }
    }

    /**
     * These methods forward to the API client singleton, which sends the call and reports to the
     * given callback.
     */
    void loginMultipleAccount(String tutuUid, String signedToken, CompositeDisposable params, ResultCallback callback) {
        TutuApiClient.getInstance().multipleLogin(tutuUid, signedToken, params, callback);
    }

    void loginTutuAccount(String userName, String pwd, CompositeDisposable params, ResultCallback callback) {
        TutuApiClient.getInstance().tutuAccountLogin(userName, pwd, params, callback);
    }

    void logoutAccount(String tutuUid, CompositeDisposable params, ResultCallback callback) {
        TutuApiClient.getInstance().tutuLogOut(tutuUid, params, callback);
    }
}
