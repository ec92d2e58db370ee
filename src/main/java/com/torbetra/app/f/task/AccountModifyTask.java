/*
 * Sends account changes through TutuApi and reports the updated user details to an
 * AccountModifyView. params[0] picks the action: MODIFY_INFO_ACTION forwards params[1] through
 * params[7] to alterUserInfo, MODIFY_ICON_ACTION forwards params[1] to uploadAvatar, and any other
 * action sends nothing and never calls back. The callback from createCallback parses the response
 * into UserDetail and reaches the view through a weak reference.
 */
package com.torbetra.app.f.task;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApi;
import com.torbetra.app.presenter.view.AccountModifyView;
import com.torbetra.app.user.bean.UserDetail;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;
import framework.mvp.rx.task.base.BaseTask;
import framework.mvp.rx.task.base.TaskCallback;

public class AccountModifyTask extends BaseTask<UserDetail> {

    public static final String MODIFY_INFO_ACTION = "modify_account_info";

    public static final String MODIFY_ICON_ACTION = "modify_account_icon";

    @Override
    public void execute(CompositeDisposable tag, TaskCallback callback,
        String... params) {
        // With no action at all the callback is told of the generic app_error resource at once.
        if (params.length < 1) {
            callback.onError(R.string.app_error);
            return;
        }
        String action = params[0];
        if (StringUtils.isEqual(action, MODIFY_INFO_ACTION)) {
            // This action needs eight entries: the action followed by seven values passed to
            // alterUserInfo in order.
            TutuApi.getInstance()
                .alterUserInfo(params[1], params[2], params[3], params[4], params[5], params[6],
                    params[7], tag, callback);
        } else if (StringUtils.isEqual(action, MODIFY_ICON_ACTION)) {
            TutuApi.getInstance().uploadAvatar(params[1], tag, callback);
        }
    }

    public TaskCallback createCallback(
        AccountModifyView listener) {
        return new ModifyResponseHandler(listener);
    }

    class ModifyResponseHandler extends TaskCallback<UserDetail> {

        private WeakReference<AccountModifyView> viewRef;

        public ModifyResponseHandler(AccountModifyView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public UserDetail parseJson(JSONObject json) {
            if (json != null) {
                UserDetail info = new UserDetail();
                info.populateFromJson(json);
                return info;
            }
            return null;
        }

        @Override
        protected void onResult(int flag, UserDetail object, String errorMsg,
            int resId) {
            // A collected view means the result is dropped and progress is not hidden.
            AccountModifyView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                // Success requires flag 1 and a non-null UserDetail; otherwise the failure text
                // comes from resId when it is not -1, else from errorMsg.
                if (flag == 1 && object != null) {
                    view.modifyAccountInfoSuccess(object);
                } else {
                    if (resId != -1) {
                        view.loadFailed(view.getContext().getString(resId));
                    } else {
                        view.loadFailed(errorMsg);
                    }
                }
            }
        }
    }
}
