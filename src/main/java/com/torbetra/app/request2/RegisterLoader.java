/*
 * Registers an account by user name, phone or email and reports the outcome to a LoginView.
 * loadData chooses the registration call from args[0], which must equal one of the three TYPE_
 * constants, and passes the rest of args through to TutuApiClient. The RegisterCallback from
 * createCallback builds a UserAccountBundle from the reply and treats a successful registration as
 * a login.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.user.bean.TutuAccountInfo;

import io.reactivex.disposables.CompositeDisposable;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 用来注册账号
 */
public class RegisterLoader extends JsonLoadTask<UserAccountBundle> {
    public static final String TYPE_NAME = "reg_name"; //用户名
    public static final String TYPE_PHONE = "reg_phone"; //手机号
    public static final String TYPE_EMAIL = "reg_email"; //邮箱

    @Override
    public void loadData(CompositeDisposable params, ResultCallback callback, String... args) {
        // Only args[0] is length-checked; callers must supply args[1] to args[3] for name and
        // email registration and args[1] to args[4] for phone. A type matching no constant sends
        // nothing and never calls the callback.
        if (args.length >= 1) {
            String regType = args[0];
            if (StringUtils.isEqual(regType, TYPE_NAME)) {
                //用户名注册
                registerByName(args[1], args[2], args[3], params, callback);
            } else if (StringUtils.isEqual(regType, TYPE_PHONE)) {
                //手机注册
                registerByPhone(args[1], args[2], args[3], args[4], params, callback);
            } else if (StringUtils.isEqual(regType, TYPE_EMAIL)) {
                //邮箱注册
                registerByEmail(args[1], args[2], args[3], params, callback);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * The returned callback holds the view only weakly, so it does not keep the view alive while
     * the request runs.
     */
    public RegisterCallback createCallback(LoginView view){
        return new RegisterCallback(view);
    }

    /**
     * 邮箱注册
     */
    void registerByEmail(String email, String password, String authCode, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().emailRegister(email, password, authCode, "register_email", params, callback);
    }

    /**
     * 手机注册
     */
    void registerByPhone(String countryCode, String phone, String password, String authCode, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().phoneRegister(countryCode, phone, password, authCode, "register_phone", params, callback);
    }

    /**
     * 用户名注册
     */
    void registerByName(String userName, String password, String passwordCopy, CompositeDisposable params, ResultCallback callback){
        TutuApiClient.getInstance().userNameRegister(userName, password, passwordCopy, params, callback);
    }

    public class RegisterCallback extends ResultCallback<UserAccountBundle>{
        private WeakReference<LoginView> viewRef;

        public RegisterCallback(LoginView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public UserAccountBundle parseJson(JSONObject json) {
            // The whole reply object is passed to formatAccount and the bundle carries only
            // accountInfo; a null reply yields null, which onResult treats as failure.
            if (json != null) {
                UserAccountBundle bundle = new UserAccountBundle();
                TutuAccountInfo info = new TutuAccountInfo();
                bundle.accountInfo = info;
                info.formatAccount(json);
                return bundle;
            } else {
                return null;
            }
        }

        @Override
        protected void onResult(int code, UserAccountBundle result, String msg, int msgId) {
            LoginView view = viewRef.get();
            if (view != null) {
                // The progress indicator is hidden first on both outcomes; code 1 with a bundle
                // counts as success and is handed to loginSuccess.
                view.hideProgress();
                if (code == 1 && result != null) {
                    view.loginSuccess(result);
                } else {
                    // A resource id other than -1 is resolved through the view's context in
                    // preference to msg.
                    if (msgId != -1)
                        view.onAccountFailed(view.getContext().getString(msgId));
                    else
                        view.onAccountFailed(msg);
                }

            }
        }
    }
}
