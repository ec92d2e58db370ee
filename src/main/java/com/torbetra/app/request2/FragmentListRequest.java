/*
 * Checks a list of apps for newer versions and hands the parsed list to a ContentListView. The
 * string-parameter request does nothing, so only requestArray starts a load; it passes the JSON
 * array of apps to the API client's version check. The handler from createHandler turns each
 * dataList entry into an update bean, and onResult binds the list or shows an error. The view is
 * held weakly and is ignored once it has been collected.
 */
package com.torbetra.app.request2;

import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.ListUpdateHelper;
import com.torbetra.app.view2.ContentListView;
import com.torbetra.app.uibean.FragmentListNetBean;

import java.lang.ref.WeakReference;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容列表请求
 */
public class FragmentListRequest extends JsonLoadTask<FragmentListNetBean> {

    /**
     * Sends nothing and never calls the handler; loads go through requestArray.
     */
    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
    }

    @Override
    public void requestArray(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, JSONArray appArray) {
        TutuApiClient.getInstance().checkAppVersion(appArray, params, handler);
    }

    public FragmentListRequest.FragmentListHandler createHandler(ContentListView view) {
        return new FragmentListRequest.FragmentListHandler(view);
    }

    public class FragmentListHandler extends ResultCallback<FragmentListNetBean> {

        private WeakReference<ContentListView> viewRef;

        public FragmentListHandler(ContentListView view) {
            viewRef = new WeakReference<ContentListView>(view);
        }

        @Override
        protected void onResult(int status, FragmentListNetBean result, String msg, int respId) {
            // 保证与View的生命周期一致
            ContentListView view = viewRef.get();
            if (view != null) {
                // view is already known to be non-null here, so this branch runs on status 1
                // alone, and bindContentList can receive null when the response held no object.
                if (status == 1 && view != null) {
                    view.bindContentList(result);
                } else {
                    if (respId != -1) {
                        // A respId other than -1 names a string resource; otherwise the server
                        // message is shown.
                        view.showContentListError(view.getContext().getString(respId));
                    } else {
                        view.showContentListError(msg);
                    }
                }
            }
        }

        @Override
        public FragmentListNetBean parseJson(JSONObject object) {
            FragmentListNetBean result = null;
            if (object != null) {
                result = new FragmentListNetBean();
                JSONArray records = object.optJSONArray("dataList");

                if (records != null) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.optJSONObject(i);
                        // Each entry is built as a ListUpdateHelper but stored as a ListAppBean.
                        ListAppBean bean = new ListUpdateHelper();
                        bean.formatJson(record);
                        // Beans are appended straight to the result's public list, in server
                        // order.
                        result.appBeanList.add(bean);
                    }
                }
            }
            return result;
        }
    }
}
