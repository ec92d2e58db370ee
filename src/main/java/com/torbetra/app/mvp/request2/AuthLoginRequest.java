/*
 * Starts a scan-code login and delivers the server's user record to an AuthLoginView.
 * postServerNet checks the request type in strings[0] and forwards the scanned code and signed
 * token to TutuApiClient.scanCodeLogin, together with the caller's CompositeDisposable and
 * callback. Any other type fails at once with R.string.app_error. The callback from createCallback
 * parses the response JSON into a WxUserInfo. If the view is still reachable, it then hides the
 * view's progress and binds either the account or an error message.
 */
package com.torbetra.app.mvp.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.view2.AuthLoginView;
import com.torbetra.app.user.bean.WxUserInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class AuthLoginRequest extends JsonLoadTask {

    /**
     * The only request type postServerNet recognises; callers pass it as strings[0].
     */
    public final static String TYPE_AUTH_WEB = "auth_tutu_web";

    @Override
    public void postServerNet(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        // Expected layout: [0] TYPE_AUTH_WEB, [1] scanned code, [2] signed token.
        if (strings.length >= 1) {
            if (StringUtils.isEquals(strings[0], TYPE_AUTH_WEB)) {
                String scanCode = strings[1];
                String signedToken = strings[2];
                TutuApiClient.getInstance().scanCodeLogin(scanCode, signedToken, apiRequestParams, resultCallback);
            } else {
                // An unknown type fails through the callback immediately, so no network call is
                // made.
                resultCallback.onFail(R.string.app_error);
            }

        } else {
            resultCallback.onFail(R.string.app_error);
        }
    }

    /**
     * Wraps the view in an AuthLoginCallback that holds it only weakly, so a pending login does
     * not keep the view alive.
     */
    public ResultCallback createCallback(AuthLoginView authLoginView) {
        return new AuthLoginCallback(authLoginView);
    }

    /**
     * Shared bind step for login callbacks: keeps a weak view reference and reports success or
     * failure to that view.
     */
    abstract class BaseAuthLoginCallback extends ResultCallback<WxUserInfo> {

        private WeakReference<AuthLoginView> viewRef;

        public BaseAuthLoginCallback(AuthLoginView authLoginView) {
            viewRef = new WeakReference<>(authLoginView);
        }

        @Override
        protected void onBindData(int code, WxUserInfo wxUserInfo, String msgStr, int msgRes) {
            // If the view has already been collected, the result is dropped without any report.
            AuthLoginView authLoginView = viewRef.get();
            if (authLoginView != null) {
                authLoginView.hideAuthLoginProgress();
                // Success needs both code 1 and a parsed user, so code 1 with a null body still
                // goes to the error branch.
                if (code == 1 && wxUserInfo != null) {
                    authLoginView.bindAuthLoginAccount(wxUserInfo);
                } else {
                    // A msgRes of -1 means no string resource was supplied, so the raw msgStr is
                    // shown instead.
                    if (msgRes != -1) {
                        String errorMsg = authLoginView.getContext().getString(msgRes);
                        authLoginView.showAuthLoginError(errorMsg);
                    } else {
                        authLoginView.showAuthLoginError(msgStr);
                    }
                }
            }

        }
    }

    class AuthLoginCallback extends BaseAuthLoginCallback {

        public AuthLoginCallback(AuthLoginView authLoginView) {
            super(authLoginView);
        }

        @Override
        public WxUserInfo interpretingData(JSONObject jsonObject) {
            // Returns null for a null body, which onBindData then treats as a failure.
            WxUserInfo wxUserInfo = null;
            if (jsonObject != null) {
                wxUserInfo = new WxUserInfo();
                wxUserInfo.parseResult(jsonObject);
            }
            return wxUserInfo;
        }
    }


}
