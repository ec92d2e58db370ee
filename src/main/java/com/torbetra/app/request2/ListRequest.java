/*
 * Loads pages of 30 list items from TutuApiClient for a FragmentListView and keeps its own page
 * counter across calls. Each load advances the counter unless the first parameter is "0", which
 * resets it to page 1. ListCallback then parses the JSON into a FragmentListNetBean of ListAppBean
 * items built with the stored Activity. On failure the callback steps the counter back, so the
 * next load asks for the same page again.
 */
package com.torbetra.app.request2;

import android.app.Activity;

import com.welvelor.android.R;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view2.FragmentListView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class ListRequest extends JsonLoadTask<FragmentListNetBean> {

    private Activity activity;
    /**
     * Starts at 0, so the first load requests page 1 even without a reset; load and ListCallback
     * both change it.
     */
    private int page;

    public ListRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void load(CompositeDisposable request,
            ResultCallback callback, String... params) {
        // The first parameter is required; without it the callback fails with the generic
        // app_error resource and the counter is left untouched.
        if (params.length < 1) {
            callback.onFail(R.string.app_error);
            return;
        }
        // Incremented before the reset check, so a "0" call overwrites it; any other value, such
        // as "1", just moves on to the next page.
        page++;
        // a first parameter of "0" restarts from the first page
        if (StringUtils.isEqual(params[0], "0")) {
            page = 1;
        }
        TutuApiClient.getInstance().getModListDataIntl(page, 30, request, callback);
    }

    public ResultCallback<FragmentListNetBean> createCallback(FragmentListView view) {
        return new ListCallback(view);
    }

    class ListCallback extends ResultCallback<FragmentListNetBean> {

        private WeakReference<FragmentListView> viewRef;

        public ListCallback(FragmentListView view) {
            viewRef = new WeakReference<FragmentListView>(view);
        }

        @Override
        public FragmentListNetBean parse(JSONObject jsonObject) {
            FragmentListNetBean fragmentListnetBean = null;
            if (jsonObject != null) {
                AppLog.error(jsonObject.toString());
                fragmentListnetBean = new FragmentListNetBean();
                // Absent paging fields read as 0 through optInt.
                fragmentListnetBean.dataCount = jsonObject.optInt("dataCount");
                fragmentListnetBean.currentPage = jsonObject
                        .optInt("currentPage");
                fragmentListnetBean.pageSize = jsonObject.optInt("pageSize");
                jsonObject.optString("result_type");
                // Items are appended to the bean's existing appBeanList; an absent or empty
                // "dataList" yields a bean with paging fields but no items.
                if (jsonObject.has("dataList")) {
                    JSONArray dataArray = jsonObject.optJSONArray("dataList");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonData = dataArray.optJSONObject(i);
                            if (jsonData != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(jsonData);
                                fragmentListnetBean.appBeanList.add(appBean);
                            }
                        }
                    }
                }
            }
            return fragmentListnetBean;
        }

        @Override
        protected void onResult(int code, FragmentListNetBean data, String desc, int descRes) {
            FragmentListView view = viewRef.get();
            if (view != null) {
                view.hideProgress();
                if (code == 1 && data != null) {
                    view.bindData(data);
                } else {
                    // Undoes the increment made in load without going below 1: after a failed
                    // request for page 3 the counter is 2, and the next load asks for page 3
                    // again.
                    page = Math.max(--page, 1);
                    if (descRes != -1) {
                        view.showLoadListError(view.getContext().getString(descRes));
                    } else {
                        view.showLoadListError(desc);
                    }
                }
            }
        }
    }


}
