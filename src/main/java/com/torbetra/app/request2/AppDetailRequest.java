/*
 * Loads one app's detail and delivers it to an AppDetailView. request calls the API client only
 * when the first value is the app_detail action, and passes the next three values through in
 * order. The handler from createHandler parses the app_info object into an AppDetailBean. onResult
 * then hides the progress and either binds the bean or shows an error message. The view is held
 * weakly, so a view that has been collected receives nothing.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.view2.AppDetailView;

import java.lang.ref.WeakReference;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONObject;

/**
 * 获取应用详情数据接口
 */
public class AppDetailRequest extends JsonLoadTask {

    public static final String APP_DETAIL_ACTION = "app_detail";

    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        if (paramValues.length >= 1) {
            String action = paramValues[0];
            // Any action other than app_detail sends nothing and never calls the handler.
            if (StringUtils.isEqual(action, APP_DETAIL_ACTION)) {
                TutuApiClient.getInstance().getAppDetailInfo(paramValues[1], paramValues[2],
                        paramValues[3], params, handler);
            }
        } else {
            // Only an empty parameter array reaches this failure path.
            handler.onFail(R.string.app_error);
        }
    }

    public ResultCallback createHandler(AppDetailView view) {
        return new AppDetailHandler(view);
    }

    class AppDetailHandler extends ResultCallback<AppDetailBean> {

        private WeakReference<AppDetailView> viewRef;

        public AppDetailHandler(AppDetailView activity) {
            viewRef = new WeakReference<AppDetailView>(activity);
        }

        @Override
        protected void onResult(int status, AppDetailBean app, String msg, int respId) {
            // 保证与View的生命周期一致
            AppDetailView view = viewRef.get();
            if (view != null) {
                view.hideDetailProgress();
                // Success needs both status 1 and a parsed bean; anything else is reported as a
                // failed load.
                if (status == 1 && app != null) {
                    view.bindAppInfo(app);
                } else {
                    // A respId of -1 means there is no resource id, so the server message is shown
                    // as is.
                    if (respId != -1) {
                        view.showLoadDetailFailed(view.getContext().getString(respId));
                    } else {
                        view.showLoadDetailFailed(msg);
                    }
                }
            }
        }

        @Override
        public AppDetailBean parseJson(JSONObject jsonObject) {
            // Logs the whole response at error level on every parse; String.valueOf prints a null
            // response as "null" instead of throwing.
            AppLog.error(String.valueOf(jsonObject));
            AppDetailBean result = null;
            if (jsonObject != null) {
                JSONObject object = jsonObject.optJSONObject("app_info");
                // The bean is created for any non-null response, even when app_info is absent and
                // formatJson receives null.
                result = new AppDetailBean();
                result.formatJson(object);
            }
            return result;
        }
    }
}
