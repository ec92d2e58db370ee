/*
 * Fetches either a user's amount information or their detail record through TutuApiClient, chosen
 * by the first load parameter, and shows the result on a UserInfoView. Both kinds of response go
 * through the same UserInfoCallback. It fills a UserDetail from the JSON and calls bindUserInfo on
 * success or loadFailed otherwise.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.app.view2.UserInfoView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class UserInfoRequest extends JsonLoadTask<UserDetail> {

    public final static String AMOUNT_TYPE = "user_amount";
    public final static String DETAIL_TYPE = "user_detail";

    @Override
    public void load(CompositeDisposable request, ResultCallback callback,
            String... params) {
        // Only the type is checked; both request kinds also read a uid from params[1], so callers
        // pass two entries.
        if (params.length < 1) {
            callback.onFail(R.string.app_error);
            return;
        }
        // An unmatched type sends no request and leaves the callback uncalled.
        String type = params[0];
        if (StringUtils.isEqual(type, AMOUNT_TYPE)) {
            fetchAmount(params[1], request, callback);
        } else if (StringUtils.isEqual(type, DETAIL_TYPE)) {
            fetchDetail(params[1], request, callback);
        }
    }

    public ResultCallback createCallback(UserInfoView view) {
        return new UserInfoCallback(view);
    }

    void fetchAmount(String uid, CompositeDisposable request, ResultCallback callback) {
        TutuApiClient.getInstance().queryUserAmountInfo(uid, request, callback);
    }

    void fetchDetail(String uid, CompositeDisposable request, ResultCallback callback) {
        TutuApiClient.getInstance().getUserCenterInfoByUid(uid, request, callback);
    }

    class UserInfoCallback extends ResultCallback<UserDetail> {

        private WeakReference<UserInfoView> viewRef;

        public UserInfoCallback(UserInfoView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public UserDetail parse(JSONObject jsonObject) {
            // Whichever endpoint answered, the whole JSON object goes to populateFromJson.
            UserDetail userDetail = null;
            if (jsonObject != null) {
                userDetail = new UserDetail();
                userDetail.populateFromJson(jsonObject);
            }
            return userDetail;
        }

        @Override
        protected void onResult(int code, UserDetail userDetail, String desc, int descRes) {
            UserInfoView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && userDetail != null) {
                    view.bindUserInfo(userDetail);
                } else {
                    // -1 means there is no string resource, so the server's desc text is shown as
                    // it is.
                    if (descRes != -1) {
                        view.loadFailed(view.getContext().getString(descRes));
                    } else {
                        view.loadFailed(desc);
                    }
                }
            }
        }
    }
}
