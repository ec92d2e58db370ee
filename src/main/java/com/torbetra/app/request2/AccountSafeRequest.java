/*
 * Checks whether the account has an email and a phone bound, and hands the answer to an
 * AccountSafeView. request passes the caller's disposable set and callback to the API client's
 * bind check. The callback built by createHandler turns the response into a bean in parseJson.
 * onResult then hides the progress and either binds the bean or shows an error. The view is held
 * through a weak reference, so once it has been collected the result is dropped without any view
 * call.
 */
package com.torbetra.app.request2;

import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.view2.AccountSafeView;
import com.torbetra.app.uibean.AccountSafeNetBean;

import java.lang.ref.WeakReference;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONObject;

public class AccountSafeRequest extends JsonLoadTask<AccountSafeNetBean> {

    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        // 请求绑定资源
        TutuApiClient.getInstance().checkBindEmailOrPhone(params, handler);
    }

    public AccountSafeRequest.AccountSafeHandler createHandler(AccountSafeView view) {
        return new AccountSafeRequest.AccountSafeHandler(view);
    }

    public class AccountSafeHandler extends ResultCallback<AccountSafeNetBean> {

        private WeakReference<AccountSafeView> viewRef;

        public AccountSafeHandler(AccountSafeView view) {
            viewRef = new WeakReference<AccountSafeView>(view);
        }

        @Override
        protected void onResult(int status, AccountSafeNetBean result, String msg, int respId) {
            // 保证与View的生命周期一致
            AccountSafeView view = viewRef.get();
            if (view != null) {
                view.hideAccountSafeProgress();
                if (status == 1 && result != null) {
                    view.bindAccountSafe(result);
                } else {
                    // A respId other than -1 names a string resource looked up through the view's
                    // context; with -1 the message from the response is shown instead.
                    if (respId != -1) {
                        view.showAccountSafeError(view.getContext().getString(respId));
                    } else {
                        view.showAccountSafeError(msg);
                    }
                }
            }
        }

        @Override
        public AccountSafeNetBean parseJson(JSONObject object) {
            AccountSafeNetBean result = new AccountSafeNetBean();
            // optBoolean yields false when the key is absent, so a missing field reads as not
            // bound.
            result.setBindEmail(object.optBoolean("bind_email"));
            result.setBindMobile(object.optBoolean("bind_phone"));
            return result;
        }
    }
}
