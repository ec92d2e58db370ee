/*
 * Runs login and logout requests through TutuApi and reports their outcome to an AccountView.
 * execute dispatches on the action string to one of three small wrappers, each forwarding the
 * caller's disposable container and callback to the API. Two callbacks are offered: the login one
 * parses the response into a UserAccountBundle holding a TutuAccountInfo, and the logout one
 * ignores the body and looks only at the flag. Both hold the view weakly and hide its progress
 * before reporting.
 */
package com.torbetra.app.f.task;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.api.TutuApi;
import com.torbetra.app.presenter.view.AccountView;
import com.torbetra.app.user.bean.TutuAccountInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import framework.mvp.rx.task.base.BaseTask;
import framework.mvp.rx.task.base.TaskCallback;

/**
 * params[0] selects the action. The login actions take name and password, or tutu uid and access
 * code, in params[1] and params[2]; LOGOUT_ACTION takes the tutu uid in params[1]. Unknown actions
 * send nothing and never call back.
 */
public class AccountTask extends BaseTask<UserAccountBundle> {

    public static final String LOGIN_TUTU_ACTION = "login_tutu_account";

    public static final String LOGIN_MULTIPLE_ACTION = "login_multiple_account";

    public static final String LOGOUT_ACTION = "logout";

    @Override
    public void execute(CompositeDisposable tag, TaskCallback callback,
        String... params) {
        // An empty params array is reported at once as the app_error resource instead of being
        // dispatched.
        if (params.length < 1) {
            callback.onError(R.string.app_error);
            return;
        }
        String action = params[0];
        if (StringUtils.isEqual(action, LOGIN_TUTU_ACTION)) {
            loginTutuAccount(params[1], params[2], tag, callback);
        } else if (StringUtils.isEqual(action, LOGIN_MULTIPLE_ACTION)) {
            loginMultipleAccount(params[1], params[2], tag, callback);
        } else if (StringUtils.isEqual(action, LOGOUT_ACTION)) {
            logout(params[1], tag, callback);
        }
    }

    /**
     * The callback passed in decides how the response is parsed, so login calls pair with a
     * callback from createLoginCallback to receive a UserAccountBundle.
     */
    void loginTutuAccount(String name, String pwd, CompositeDisposable tag,
        TaskCallback callback) {
        TutuApi.getInstance().loginTutuAccount(name, pwd, tag, callback);
    }

    public TaskCallback createLogoutCallback(AccountView listener) {
        return new LogoutResponseHandler(listener);
    }

    void loginMultipleAccount(String tutuUid, String accessCode, CompositeDisposable tag,
        TaskCallback callback) {
        TutuApi.getInstance().loginMultiple(tutuUid, accessCode, tag, callback);
    }

    void logout(String tutuUid, CompositeDisposable tag, TaskCallback callback) {
        TutuApi.getInstance().logOutTutu(tutuUid, tag, callback);
    }

    public TaskCallback createLoginCallback(AccountView listener) {
        return new LoginResponseHandler(listener);
    }

    class LoginResponseHandler extends TaskCallback<UserAccountBundle> {

        private WeakReference<AccountView> viewRef;

        public LoginResponseHandler(AccountView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public UserAccountBundle parseJson(JSONObject json) {
            if (json != null) {
                // Only accountInfo is set on the new bundle, and formatAccount fills that object
                // from the JSON after it is attached, so the returned bundle already references
                // the filled info.
                UserAccountBundle loginResultBean = new UserAccountBundle();
                TutuAccountInfo info = new TutuAccountInfo();
                loginResultBean.accountInfo = info;
                info.formatAccount(json);
                return loginResultBean;
            }
            return null;
        }

        @Override
        protected void onResult(int flag, UserAccountBundle object, String errorMsg,
            int resId) {
            // A collected view means the result is dropped without hiding progress.
            AccountView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Success needs flag 1 and a parsed bundle; otherwise a resId other than -1 is
                // turned into text through the view's context, and errorMsg is used only when
                // resId is -1.
                if (flag == 1 && object != null) {
                    view.loginSuccess(object);
                } else if (resId != -1) {
                    view.onAccountFailed(view.getContext().getString(resId));
                } else {
                    view.onAccountFailed(errorMsg);
                }
            }
        }
    }

    class LogoutResponseHandler extends TaskCallback<String> {

        private WeakReference<AccountView> viewRef;

        public LogoutResponseHandler(AccountView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public String parseJson(JSONObject json) {
            // The logout body is never read; returning an empty string gives a non-null result
            // whatever the JSON holds.
            return "";
        }

        @Override
        protected void onResult(int flag, String object,
            String errorMsg, int resId) {
            AccountView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Unlike login, logout success depends on flag 1 alone, not on the parsed object.
                if (flag == 1) {
                    view.logOutSuccess();
                } else {
                    if (resId != -1) {
                        view.onAccountFailed(view.getContext().getString(resId));
                    } else {
                        view.onAccountFailed(errorMsg);
                    }
                }
            }
        }
    }
}
