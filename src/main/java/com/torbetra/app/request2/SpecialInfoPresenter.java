/*
 * Fetches a special's detail and app list and passes them to an AppDataView. postServerNet sends
 * strings[0] as the special id to getSpecialDetail, or fails with R.string.app_error when no
 * argument is given. SpecialInfoCallback builds a FragmentListNetBean holding a SpecialInfoHelper
 * from special_info and one ListAppBean per dataList object. If the view is still alive, it then
 * hides the view's progress and binds the data or shows an error.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.SpecialInfoHelper;
import com.torbetra.app.view2.AppDataView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class SpecialInfoPresenter extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Passed to each ListAppBean built while parsing.
     */
    private Activity activity;

    public SpecialInfoPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable apiRequestParams, ResultCallback resultCallback, String... strings) {
        if (strings.length >= 1) {
            String specialId = strings[0];
            TutuApiClient.getInstance().getSpecialDetail(specialId, apiRequestParams, resultCallback);
        }else {
            resultCallback.onFail(R.string.app_error);
        }
    }

    public SpecialInfoCallback createCallback(AppDataView appDataView) {
        return new SpecialInfoCallback(appDataView);
    }

    public class SpecialInfoCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<AppDataView> viewRef;

        public SpecialInfoCallback(AppDataView appDataView) {
            // The view is held weakly, so a pending request does not keep it alive; if it is
            // collected, the result is dropped.
            viewRef = new WeakReference<>(appDataView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean result = null;
            if (jsonObject != null) {
                result = new FragmentListNetBean();

                // A missing special_info leaves specialInfoHelper unset, but the list is still
                // parsed and the result stays non-null.
                JSONObject infoJson = jsonObject.optJSONObject("special_info");
                if (infoJson != null) {
                    SpecialInfoHelper infoHelper = new SpecialInfoHelper();
                    infoHelper.formatJson(infoJson);
                    result.specialInfoHelper = infoHelper;
                }

                JSONArray dataListJson = jsonObject.optJSONArray("dataList");
                if (dataListJson != null) {
                    // Entries are appended to appBeanList in server order, and entries that are
                    // not objects are skipped.
                    for (int i = 0; i < dataListJson.length(); i++) {
                        JSONObject appJson = dataListJson.optJSONObject(i);
                        if (appJson != null) {
                            ListAppBean appBean = new ListAppBean(activity);
                            appBean.formatJson(appJson);
                            result.appBeanList.add(appBean);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean result, String msgStr, int msgRes) {
            AppDataView appDataView = viewRef.get();
            if (appDataView != null) {
                appDataView.hideLoadAppProgress();
                // Only a null body or a code other than 1 reaches the error branch. There, a
                // msgRes of -1 selects the raw msgStr over a resource string.
                if (code == 1 && result != null) {
                    appDataView.bindAppData(result);
                } else {
                    if (msgRes != -1) {
                        String errorMsg = appDataView.getContext().getString(msgRes);
                        appDataView.showLoadAppError(errorMsg);
                    } else {
                        appDataView.showLoadAppError(msgStr);
                    }
                }
            }
        }

    }
}
