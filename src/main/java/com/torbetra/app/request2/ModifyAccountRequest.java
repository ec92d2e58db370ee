/*
 * Updates a user's profile fields or avatar and reports the refreshed user detail to a
 * ModifyAccountView. request dispatches on args[0]. The info key forwards args[1] through args[7]
 * to alterUserBasicInfo, and the icon key forwards args[1] to uploadAvatar. The callback parses
 * the JSON into a UserDetail. On success it tells the view and starts a background sync through
 * BackgroundTaskManager.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.core.BackgroundTaskManager;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.app.view2.ModifyAccountView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class ModifyAccountRequest extends JsonLoadTask<UserDetail> {
    public static final String MODIFY_INFO_KEY = "modify_account_info";
    public static final String MODIFY_ICON_KEY = "modify_account_icon";

    @Override
    public void request(CompositeDisposable params, ResultCallback callback, String... args) {
        // The info key needs at least eight arguments and the icon key at least two. Any other key
        // sends nothing and never calls back.
        if (args.length >= 1) {
            String key = args[0];
            if (StringUtils.isEqual(key, MODIFY_INFO_KEY)) {
                TutuApiClient.getInstance()
                        .alterUserBasicInfo(args[1], args[2], args[3], args[4], args[5], args[6], args[7], params,
                                callback);
            } else if (StringUtils.isEqual(key, MODIFY_ICON_KEY)) {
                TutuApiClient.getInstance().uploadAvatar(args[1], params, callback);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    public ResultCallback createCallback(ModifyAccountView view) {
        return new ModifyAccountCallback(view);
    }

    class ModifyAccountCallback extends ResultCallback<UserDetail> {
        private WeakReference<ModifyAccountView> viewRef;

        public ModifyAccountCallback(ModifyAccountView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public UserDetail parseResponse(JSONObject response) {
            // A null response gives a null detail, which onResult reports as a failure.
            if (response != null) {
                UserDetail bean = new UserDetail();
                bean.populateFromJson(response);
                return bean;
            }

            return null;
        }

        @Override
        protected void onResult(int status, UserDetail t, String defaultError, int msgId) {
            ModifyAccountView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                if (status == 1 && t != null) {
                    view.modifyAccountInfoSuccess(t);
                    // The sync starts only after the view has taken the new detail, and only while
                    // the view is still alive; a collected view means no sync.
                    BackgroundTaskManager.getInstance().startSync();
                } else {
                    // A msgId of -1 means there is no string resource, so the server's
                    // defaultError text is shown.
                    if (msgId != -1) {
                        view.loadFailed(view.getContext().getString(msgId));
                    } else {
                        view.loadFailed(defaultError);
                    }
                }
            }
        }
    }
}
