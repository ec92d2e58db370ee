/*
 * Fetches the special topics related to one app and hands them to an AppRelateSpecialView.
 * loadData sends the app id to TutuApiClient together with a callback made by createCallback. The
 * callback's parseJson turns the response into helpers, and onResult then routes either the list
 * or an error text to the view. The view is reached only through a weak reference, so once it has
 * been collected the result is dropped without any notice.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppDetailSpecialHelper;
import com.torbetra.app.common.bean.SpecialChannelInfoHelper;
import com.torbetra.app.view2.AppRelateSpecialView;

import io.reactivex.disposables.CompositeDisposable;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取app相关专题
 */
public class AppDetailSpecialLoader extends JsonLoadTask<AppDetailSpecialHelper> {

    @Override
    public void loadData(CompositeDisposable params, ResultCallback callback, String... args) {
        // Only args[0], the app id, is read; with no arguments no request is made and the callback
        // fails at once with the app_error string.
        if (args.length >= 1) {
            String appId = args[0];
            TutuApiClient.getInstance().getAppRelateSpecialList(appId, params, callback);
        }else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调方法
     *
     * @param view 用于回调通知数据获取成功或者失败
     */
    public ResultCallback createCallback(AppRelateSpecialView view) {
        return new AppRelateSpecialCallback(view);
    }

    class AppRelateSpecialCallback extends ResultCallback<List<AppDetailSpecialHelper>>{
        /*
         * 这里使用弱引用持有View避免内存泄漏
         */
        private WeakReference<AppRelateSpecialView> viewRef;

        public AppRelateSpecialCallback(AppRelateSpecialView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public List<AppDetailSpecialHelper> parseJson(JSONObject json) {
            if(json == null)
                return null;

            List list = new ArrayList<>();

            JSONArray array = json.optJSONArray("dataList");
            if(array != null){
                JSONObject obj;
                for (int i=0; i<array.length(); i++){
                    obj = array.optJSONObject(i);
                    if(obj == null)
                        continue;

                    // Each object in dataList is parsed by formatJson into its own
                    // AppDetailSpecialHelper; null or non-object entries are skipped, and a
                    // missing dataList yields an empty list rather than null.
                    SpecialChannelInfoHelper helper = new AppDetailSpecialHelper();
                    helper.formatJson(obj);
                    list.add(helper);
                }
            }
            return list;
        }

        @Override
        protected void onResult(int code, List<AppDetailSpecialHelper> result, String msg, int msgId) {
            AppRelateSpecialView view = viewRef.get();
            if (view != null) {
                if (code == 1 && result != null) {
                    view.bindAppRelateSpecial(result);
                }else {
                    // A message resource id other than -1 takes precedence over the plain msg
                    // text.
                    if (msgId != -1)
                        view.getAppRelateSpecialError(view.getContext().getString(msgId));
                    else
                        view.getAppRelateSpecialError(msg);
                }
            }
        }
    }
}
