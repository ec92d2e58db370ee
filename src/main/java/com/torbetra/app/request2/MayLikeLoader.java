/*
 * Fetches a short list of apps from the same category as a given app, for a MayLikeView. loadData
 * issues one category request, and the callback from createCallback turns its dataList into
 * OtherLikeHelper items, passing them or an error text to the view if it is still referenced.
 */
package com.torbetra.app.request2;

import com.welvelor.android.R;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.OtherLikeHelper;
import com.torbetra.app.view2.MayLikeView;

import io.reactivex.disposables.CompositeDisposable;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来获取相关应用
 */
public class MayLikeLoader extends JsonLoadTask<OtherLikeHelper> {

    @Override
    public void loadData(CompositeDisposable params, ResultCallback callback, String... args) {
        // Needs args[0] category id and args[1] app id; the app id goes where AppListLoader passes
        // exceptAppId, with "n" as the get-all argument, always page 1 and a size of 8, so no
        // paging state is kept.
        if(args.length >= 2){
            String categoryId = args[0];
            String appId = args[1];
            TutuApiClient.getInstance().getCategoryAppListEs(categoryId, appId, "n", 1, 8, params, callback);
        }else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调方法
     *
     * @param view 用于回调通知数据获取成功或者失败
     */
    public ResultCallback createCallback(MayLikeView view) {
        return new MayLikeCallback(view);
    }

    class MayLikeCallback extends ResultCallback<List<OtherLikeHelper>>{
        private WeakReference<MayLikeView> viewRef;

        public MayLikeCallback(MayLikeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public List<OtherLikeHelper> parseJson(JSONObject json) {
            if(json == null)
                return null;

            List list = new ArrayList<>();

            JSONArray array = json.optJSONArray("dataList");
            if(array != null && array.length() > 0){
                JSONObject obj;
                for (int i=0; i<array.length();i++){
                    obj = array.optJSONObject(i);
                    if(obj == null)
                        continue;

                    // Each object entry becomes one OtherLikeHelper filled by formatJson; null or
                    // non-object entries are skipped, and an absent or empty dataList gives an
                    // empty list.
                    ListAppBean appBean = new OtherLikeHelper();
                    appBean.formatJson(obj);
                    list.add(appBean);
                }
            }
            return list;
        }

        @Override
        protected void onResult(int code, List<OtherLikeHelper> result, String msg, int msgId) {
            MayLikeView view = viewRef.get();
            if (view != null) {
                if (code == 1 && result != null) {
                    view.bindMayLike(result);
                }else {
                    if (msgId != -1)
                        view.getMayLikeError(view.getContext().getString(msgId));
                    else
                        view.getMayLikeError(msg);
                }
            }
        }
    }
}
