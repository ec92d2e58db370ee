/*
 * Loads the area ranking indicators and hands them to an AreaDataView. request ignores its string
 * values and asks the API client for the item list. The handler from createHandler parses dataList
 * into a list of beans, and onResult hides the progress and either binds the list or shows an
 * error. The view is held weakly, so a view that has been collected receives nothing.
 */
package com.torbetra.app.request2;

import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.RankingAreaIndicatorBean;
import com.torbetra.app.view2.AreaDataView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.net.http.core.task.JsonLoadTask;
import lib.net.http.core.task.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领域数据
 */
public class RankingAreaRequest extends JsonLoadTask<List<RankingAreaIndicatorBean>> {

    @Override
    public void request(io.reactivex.disposables.CompositeDisposable params, ResultCallback handler, String... paramValues) {
        // No parameter values are read; every call fetches the same list.
        TutuApiClient.getInstance().getOverseaRankItemList(params, handler);
    }

    public RankingAreaRequest.RankingAreaHandler createHandler(AreaDataView view) {
        return new RankingAreaRequest.RankingAreaHandler(view);
    }

    public class RankingAreaHandler extends ResultCallback<List<RankingAreaIndicatorBean>> {

        private WeakReference<AreaDataView> viewRef;

        public RankingAreaHandler(AreaDataView view) {
            viewRef = new WeakReference<AreaDataView>(view);
        }

        @Override
        protected void onResult(int status, List<RankingAreaIndicatorBean> result, String msg, int respId) {
            // 保证与View的生命周期一致
            AreaDataView view = viewRef.get();
            if (view != null) {
                view.hideLoadAreaProgress();
                // An empty list counts as a failure even with status 1, so the view shows msg or
                // the resource text instead of binding an empty list.
                if (status == 1 && result.size() > 0) {
                    view.bindAreaData(result);
                } else {
                    if (respId != -1) {
                        // A respId other than -1 names a string resource; otherwise the server
                        // message is shown.
                        view.showLoadAreaError(view.getContext().getString(respId));
                    } else {
                        view.showLoadAreaError(msg);
                    }
                }
            }
        }

        @Override
        public List<RankingAreaIndicatorBean> parseJson(JSONObject jsonObject) {
            // Returns a list even when dataList is absent, in which case it is empty; entries that
            // are not objects are skipped, and the rest keep server order.
            List<RankingAreaIndicatorBean> list = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("dataList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        RankingAreaIndicatorBean bean = new RankingAreaIndicatorBean();
                        bean.formatJson(object);
                        list.add(bean);
                    }
                }
            }
            return list;
        }
    }
}
